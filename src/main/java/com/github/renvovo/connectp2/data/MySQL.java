package com.github.renvovo.connectp2.data;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The main database that PlotSquaredDB fills. MySQLFile.readData sets the fields; tables lists its
 * synced tables, one per server and named after it, separated by ", ".
 */
public class MySQL {

	public static String host;
	public static int port;
	public static String database;
	public static String username;
	public static String password;
	public static String tables;
	private static Connection connection;

	/**
	 * Opens the connection only when none is open.
	 */
	public static void connect() {
		try {
			if (connection == null || connection.isClosed()) {
				connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, username, password);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void disconnect() {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static Connection getConnection() {
		return connection;
	}
}
