/*
 * Keeps the main database settings in mysql.yml under plugins/ConnectP2, a path relative to the
 * working directory. setStandard loads the file, registers six defaults and saves, so with
 * copyDefaults only the settings missing from the file are written. readData loads the file again
 * and copies each setting into MySQL's static fields.
 */
package com.github.renvovo.connectp2.files;

import com.github.renvovo.connectp2.data.MySQL;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The main database settings, read into MySQL; setStandard must run first on a fresh file.
 */
public class MySQLFile {

	public static File getFile() {
		return new File("plugins/ConnectP2", "mysql.yml");
	}

	public static FileConfiguration getFileConfiguration() {
		return YamlConfiguration.loadConfiguration(getFile());
	}

	public void setStandard() {
		FileConfiguration cfg = getFileConfiguration();
		cfg.options().copyDefaults(true);
		cfg.options().header("MySQL:");
		cfg.addDefault("host", "localhost");
		cfg.addDefault("port", 3306);
		cfg.addDefault("database", "plotsquareddb");
		cfg.addDefault("username", "minecraft");
		cfg.addDefault("password", "minecraft");
		cfg.addDefault("tables", "server1");
		try {
			cfg.save(getFile());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void readData() {
		// Loaded without defaults, so a key missing from the file reads as null, or as 0 for port.
		FileConfiguration cfg = getFileConfiguration();
		MySQL.host = cfg.getString("host");
		MySQL.port = cfg.getInt("port");
		MySQL.database = cfg.getString("database");
		MySQL.username = cfg.getString("username");
		MySQL.password = cfg.getString("password");
		// One synced table per server, named after it, separated by ", ".
		MySQL.tables = cfg.getString("tables");
	}
}
