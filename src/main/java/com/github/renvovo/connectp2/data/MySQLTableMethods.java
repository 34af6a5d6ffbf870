/*
 * Looks up a player's plots spread across several MySQL tables, listed in the comma-and-space
 * separated MySQL.tables string and queried by owner UUID. Plots are numbered from 1 in timestamp
 * order across all tables. getId and getServer build the same timestamp-sorted map and step to the
 * plotId-th entry, and getWorld and getPlotId use those two results to query the table named by
 * the server value for the row with that id. Each method calls MySQL.connect first, and SQL errors
 * are printed and turned into -1, null, a partial map or false.
 */
package com.github.renvovo.connectp2.data;

import com.intellectualcrafters.plot.object.PlotId;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.TreeMap;
import java.util.UUID;

public class MySQLTableMethods {

    /**
     * Rows from every table go into one TreeMap keyed by timestamp, so rows sharing a timestamp
     * keep only the last one read. With plotId 3 the loop drops the two oldest entries and the id
     * at the third oldest timestamp is returned. A plotId beyond the entry count makes firstKey
     * throw NoSuchElementException, which the SQLException handler does not catch.
     */
    public static int getId(UUID uuid, int plotId) {
        MySQL.connect();
        TreeMap<Timestamp, Integer> ids = new TreeMap<>();
        String[] tables = MySQL.tables.split(", ");
        try {
            for(String table : tables) {
                PreparedStatement ps = MySQL.getConnection().prepareStatement("SELECT id, timestamp FROM " + table + " WHERE owner = ?");
                ps.setString(1, uuid.toString());

                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    ids.put(rs.getTimestamp("timestamp"), rs.getInt("id"));
                }
                ps.close();
            }

            for (int i = 0; i < plotId-1; i++) {
                ids.remove(ids.firstKey());
            }
            return ids.get(ids.firstKey());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns every server value the player owns, ordered by timestamp, which matches the 1-based
     * numbering used by getId and getServer.
     */
    public static TreeMap<Timestamp, String> getPlots(UUID uuid) {
        MySQL.connect();
        String[] tables = MySQL.tables.split(", ");
        TreeMap<Timestamp, String> servers = new TreeMap<>();
        try {
            for(String table : tables) {
                PreparedStatement ps = MySQL.getConnection().prepareStatement("SELECT server, timestamp FROM " + table + " WHERE owner = ?");
                ps.setString(1, uuid.toString());

                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    servers.put(rs.getTimestamp("timestamp"), rs.getString("server"));
                }
                ps.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return servers;
    }

    public static String getWorld(UUID uuid, int plotId) {
        MySQL.connect();
        try {
            // The server string from getServer is used as the table name and getId supplies the
            // row id; only the first row after ordering by timestamp is read.
            PreparedStatement ps = MySQL.getConnection().prepareStatement("SELECT world FROM " + getServer(uuid, plotId) + " WHERE id = ? ORDER BY timestamp");
            ps.setInt(1, getId(uuid, plotId));

            ResultSet rs = ps.executeQuery();
            rs.next();

            String world = rs.getString("world");
            ps.close();
            return world;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static PlotId getPlotId(UUID uuid, int plotId) {
        MySQL.connect();
        try {
            // Each coordinate comes from its own query, and each query recomputes getServer and
            // getId, so both lookups must resolve to the same row for the PlotId to pair the right
            // x and z.
            PreparedStatement psX = MySQL.getConnection().prepareStatement("SELECT plot_id_x FROM " + getServer(uuid, plotId) + " WHERE id = ?");
            psX.setInt(1, getId(uuid, plotId));

            ResultSet rsX = psX.executeQuery();
            rsX.next();

            int x = rsX.getInt("plot_id_x");
            psX.close();

            PreparedStatement psZ = MySQL.getConnection().prepareStatement("SELECT plot_id_z FROM " + getServer(uuid, plotId) + " WHERE id = ?");
            psZ.setInt(1, getId(uuid, plotId));

            ResultSet rsZ = psZ.executeQuery();
            rsZ.next();

            int z = rsZ.getInt("plot_id_z");
            psZ.close();

            return new PlotId(x, z);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same timestamp-ordered selection as getId but returns the server column of the
     * plotId-th plot.
     */
    public static String getServer(UUID uuid, int plotId) {
        MySQL.connect();
        TreeMap<Timestamp, String> servers = new TreeMap<>();

        String[] tables = MySQL.tables.split(", ");
        try {
            for(String table : tables) {
                PreparedStatement ps = MySQL.getConnection().prepareStatement("SELECT server, timestamp FROM " + table + " WHERE owner = ?");
                ps.setString(1, uuid.toString());

                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    servers.put(rs.getTimestamp("timestamp"), rs.getString("server"));
                }
                ps.close();
            }

            for (int i = 0; i < plotId-1; i++) {
                servers.remove(servers.firstKey());
            }

            return servers.get(servers.firstKey());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isPlotExist(UUID uuid, int plotId) {
        MySQL.connect();

        int i = 0;
        String[] tables = MySQL.tables.split(", ");
        try {
            for(String table : tables) {
                PreparedStatement ps = MySQL.getConnection().prepareStatement("SELECT id FROM " + table + " WHERE owner = ?");
                ps.setString(1, uuid.toString());

                ResultSet rs = ps.executeQuery();
                // Rows are counted across the tables in their listed order, not by timestamp, and
                // the method returns true once the count reaches plotId; a zero or negative plotId
                // never matches, so it returns false.
                while (rs.next()) {
                    i++;
                    if (i == plotId) {
                        ps.close();
                        return true;
                    }
                }
                ps.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

}
