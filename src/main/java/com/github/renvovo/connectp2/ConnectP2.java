/*
 * Bootstraps the plugin and relays plot actions to another server over plugin-message channels. On
 * enable it loads both config files, connects to MySQL, registers the command and GUI listeners,
 * and opens the "ConnectP2", "BungeeCord" and "PlotSquaredDB" channels. `CommandListener` calls
 * `sendReloadInfo` and `sendTpInfo` through the static `getPlugin()`, so `plugin` must be set
 * before any listener runs.
 */
package com.github.renvovo.connectp2;

import com.github.renvovo.connectp2.data.MySQL;
import com.github.renvovo.connectp2.files.ConfigFile;
import com.github.renvovo.connectp2.files.MySQLFile;
import com.github.renvovo.connectp2.listeners.CommandListener;
import com.github.renvovo.connectp2.listeners.PluginMessageListener;
import com.github.renvovo.connectp2.utils.GUI;
import com.intellectualcrafters.plot.api.PlotAPI;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ConnectP2 extends JavaPlugin {

	public static ConnectP2 plugin;
	private static PlotAPI api;
	
	@Override
	public void onEnable() {
		// Assigned first so that `getPlugin()` already returns this instance while the files,
		// database and listeners are being set up below.
		plugin = this;
		api = new PlotAPI();
		// Each file writes its defaults before reading, and both are read before
		// `MySQL.connect()`, so the static settings are filled in before the database and
		// listeners use them.
		MySQLFile mySQLFile = new MySQLFile();
		mySQLFile.setStandard();
		mySQLFile.readData();
		ConfigFile configFile = new ConfigFile();
		configFile.setStandard();
		configFile.readData();
		MySQL.connect();
		// One `GUI` instance is shared: it is registered as a listener itself and also handed to
		// `CommandListener`, which opens its inventory.
		GUI gui = new GUI();
		PluginManager plugman = getServer().getPluginManager();
		plugman.registerEvents(new CommandListener(gui), this);
		plugman.registerEvents(gui, this);
		Bukkit.getMessenger().registerIncomingPluginChannel(this, "ConnectP2", new PluginMessageListener());
	    Bukkit.getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
	    Bukkit.getMessenger().registerOutgoingPluginChannel(this, "PlotSquaredDB");
	    Bukkit.getMessenger().registerIncomingPluginChannel(this, "BungeeCord", new PluginMessageListener());
	    System.out.println("[ConnectP2] The plugin was enabled successfully!");
	}
	
	@Override
	public void onDisable() {
		MySQL.disconnect();
		System.out.println("[ConnectP2] The plugin was disabled successfully!");
	}

	public static ConnectP2 getPlugin() {
		return plugin;
	}
	
	public static PlotAPI getApi() {
		return api;
	}
	
	/**
	 * Sends a message containing only the UTF string "Reload" on the "PlotSquaredDB" channel.
	 * Plugin messages travel through a player's connection, so a player has to be supplied.
	 */
	public void sendReloadInfo(Player sender) {
	    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
	    DataOutputStream out = new DataOutputStream(byteStream);
	    try {
	      out.writeUTF("Reload");
	    } catch (IOException e) {
	      e.printStackTrace();
	    } 
	    sender.sendPluginMessage(this, "PlotSquaredDB", byteStream.toByteArray());
	}
	
	/**
	 * Packs a teleport request for the receiver on "PlotSquaredDB". Fields are written in a fixed
	 * order: tag, player UUID, owner UUID, plot id, server, world, player name. The reader must
	 * use that same order. Each string gets a two-byte length prefix from `writeUTF`, and `id` is
	 * written as four bytes.
	 */
	public void sendTpInfo(Player player, OfflinePlayer owner, int id, String server, String world){
	    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
	    DataOutputStream out = new DataOutputStream(byteStream);
	    try {
	      out.writeUTF("Teleport");
	      out.writeUTF(player.getUniqueId().toString());
	      out.writeUTF(owner.getUniqueId().toString());
	      out.writeInt(id);
	      out.writeUTF(server);
	      out.writeUTF(world);
	      out.writeUTF(player.getName());
	    } catch (IOException e) {
	      e.printStackTrace();
	    } 
	    player.sendPluginMessage(this, "PlotSquaredDB", byteStream.toByteArray());
	}
}
