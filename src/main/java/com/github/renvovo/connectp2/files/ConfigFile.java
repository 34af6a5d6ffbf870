/*
 * Keeps the plugin's messages and switches in static fields read from
 * plugins/ConnectP2/config.yml. `setStandard` adds any missing default keys and saves the file.
 * `readData` then reloads it and fills the fields. Call them in that order so every key exists
 * when `readData` reads it. Text values have "&" turned into "§" so chat colour codes take effect.
 */
package com.github.renvovo.connectp2.files;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigFile {
	
	public static String playerNotFound;
	public static String plotNotFound;
	public static String extraCommand;
	public static String list;
	public static String help;
	public static String mainMenuTitle;
	public static String guiBack;
	public static String guiNext;
	public static String guiBackToMain;
	public static String plotMenuColor;
	public static String plotMenuPlot;
	public static String plot;
	public static boolean extraCommandActive;
	public static boolean blockP2;
	public static boolean guiActivated;
	
	/**
	 * A relative path, resolved against the server's working directory, so the file sits in the
	 * plugin's data folder.
	 */
	public static File getFile() {
		return new File("plugins/ConnectP2", "config.yml");
	}
	
	/**
	 * Each call loads the file again from disk, so `readData` sees whatever `setStandard` just
	 * saved.
	 */
	public static FileConfiguration getFileConfiguration() {
		return YamlConfiguration.loadConfiguration(getFile());
	}
	
	public void setStandard() {
		FileConfiguration cfg = getFileConfiguration();
		// With `copyDefaults` set, the save below writes only the defaults that are missing into
		// the file. Values the user has already set are kept.
		cfg.options().copyDefaults(true);
		cfg.options().header("Config:");
		cfg.addDefault("messages.playerNotFound", "&cDer Spieler konnte nicht gefunden werden!");
		cfg.addDefault("messages.plotNotFound", "&cDas Plot konnte nicht gefunden werden!");
		cfg.addDefault("messages.list", "&6Liste aller Grundstücke:");
		cfg.addDefault("messages.help", "&cBitte benutze /%command% <Spieler> <Plotnummer>!");
		cfg.addDefault("messages.plot", "&6Grundstück");
		cfg.addDefault("commands.extra.active", true);
		cfg.addDefault("commands.extra.command", "visit");
		cfg.addDefault("commands.blockP2", false);
		cfg.addDefault("gui.mainMenuTitle", "&9Server");
		cfg.addDefault("gui.back", "&cZurück");
		cfg.addDefault("gui.next", "&aWeiter");
		cfg.addDefault("gui.backToMain", "&fZurück zur Server Auswahl");
		cfg.addDefault("gui.plotMenu.color", "&9");
		cfg.addDefault("gui.plotMenu.plot", "&9Grundstück ");
		cfg.addDefault("gui.activated", true);
		try {
			cfg.save(getFile());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void readData() {
		FileConfiguration cfg = getFileConfiguration();
		// `getString` returns null for a missing key, so these lines depend on `setStandard`
		// having saved every key first.
		playerNotFound = cfg.getString("messages.playerNotFound").replace("&","§");
		plotNotFound = cfg.getString("messages.plotNotFound").replace("&","§");
		extraCommandActive = cfg.getBoolean("commands.extra.active");
		blockP2 = cfg.getBoolean("commands.blockP2");
		list = cfg.getString("messages.list").replace('&', '§');
		help = cfg.getString("messages.help").replace('&', '§');
		plot = cfg.getString("messages.plot").replace('&', '§');
		// The `%command%` placeholder is filled only when the extra command is active. Example:
		// with the default "visit", "/%command% <Spieler>" becomes "/visit <Spieler>". Otherwise
		// `extraCommand` stays unset and the placeholder text is left unchanged.
		if(extraCommandActive) {
			extraCommand = cfg.getString("commands.extra.command");
			help = help.replace("%command%", extraCommand);
		}
		mainMenuTitle = cfg.getString("gui.mainMenuTitle").replace('&', '§');
		guiBack = cfg.getString("gui.back").replace('&', '§');
		guiNext = cfg.getString("gui.next").replace('&', '§');
		guiBackToMain = cfg.getString("gui.backToMain").replace('&', '§');
		plotMenuColor = cfg.getString("gui.plotMenu.color").replace('&', '§');
		plotMenuPlot = cfg.getString("gui.plotMenu.plot").replace('&', '§');
		guiActivated = cfg.getBoolean("gui.activated");
	}
}
