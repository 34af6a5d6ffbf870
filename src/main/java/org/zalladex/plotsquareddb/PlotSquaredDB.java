/*
 * Runs as a BungeeCord proxy plugin that keeps a central MySQL database of plot rows copied from
 * other databases, and relays teleport requests to backend servers. On enable it copies the
 * bundled config.yml into the data folder if absent, loads the settings, opens the shared
 * connection, then has Updater create tables, connect to each remote database and copy it, in that
 * order. It then registers both channels and the listener and schedules a repeating re-sync;
 * disable stops the timer and closes the shared connection.
 */
package org.zalladex.plotsquareddb;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Timer;
import java.util.TimerTask;

import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.plugin.Plugin;

import org.zalladex.plotsquareddb.config.AssignValues;
import org.zalladex.plotsquareddb.listeners.PluginMessageListener;
import org.zalladex.plotsquareddb.updater.Updater;

public final class PlotSquaredDB extends Plugin {

    public static PlotSquaredDB instance;
    public static String host;
    public static String database;
    public static String username;
    public static String password;
    public static int port;
    public static Connection connection;
    private Timer update;

    @Override
    public void onEnable() {
        instance = this;

        if (!getDataFolder().exists())
            getDataFolder().mkdir();

        File file = new File(getDataFolder(), "config.yml");

        if (!file.exists()) {
            try (InputStream in = getResourceAsStream("config.yml")) {
                Files.copy(in, file.toPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Must run before openConnection, which builds its JDBC URL from the static fields set
        // here, and before the Updater calls, which read the database list filled here.
        new AssignValues().Assign();

        try {
            openConnection();
        } catch (ClassNotFoundException | SQLException e) {
            e.printStackTrace();
        }

        new Updater().CreateTable();
        new Updater().ConnectToDB();
        new Updater().UpdateTable();

        getProxy().registerChannel("ConnectP2");
        getProxy().registerChannel("PlotSquaredDB");
        getProxy().getPluginManager().registerListener(this, new PluginMessageListener());

        // Re-sync the plot tables every five hours
        update = new Timer();
        TimerTask reload = new TimerTask(){
            @Override
            public void run() {
                new Updater().UpdateTable();
            }
        };

        // Delay and period are in milliseconds: 18,000,000 / 3,600,000 per hour gives 5 hours
        // before the first run and between runs.
        update.schedule(reload, 18000000, 18000000);

        System.out.println("[ConnectP2] plugin activated!");
    }

    @Override
    public void onDisable() {
        update.cancel();
        try {
            connection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        System.out.println("[ConnectP2] plugin deactivated!");
    }

    /**
     * Checks both outside and inside the lock, so concurrent callers open at most one connection
     * and a call with a live connection returns at once.
     */
    public void openConnection() throws SQLException, ClassNotFoundException {
        if (connection != null && !connection.isClosed()) {
            return;
        }

        synchronized (this) {
            if (connection != null && !connection.isClosed()) {
                return;
            }
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, username, password);
        }
    }

    /**
     * Writes the fields in the order sender UUID, target UUID, plot id, world, after the Teleport
     * tag, so the receiving server has to read them in that order.
     */
    public void sendTpInfo(ServerInfo server, String uuidSender, String uuidTarget, int plotId, String world) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        try {
            out.writeUTF("Teleport");
            out.writeUTF(uuidSender);
            out.writeUTF(uuidTarget);
            out.writeInt(plotId);
            out.writeUTF(world);
        } catch (IOException e) {
            e.printStackTrace();
        }
        server.sendData("ConnectP2", b.toByteArray());
    }
}
