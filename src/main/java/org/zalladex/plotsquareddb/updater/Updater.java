/*
 * Copies plot rows from each configured remote database into a per-database table in the main
 * database. CreateTable makes one table per entry, named by its config key, ConnectToDB opens one
 * connection per entry into the static connections list, and UpdateTable then upserts every remote
 * plot row into the matching table and deletes local rows whose id no longer appears remotely. All
 * three share the static lists filled by AssignValues and the main plugin's shared connection.
 */
package org.zalladex.plotsquareddb.updater;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.zalladex.plotsquareddb.PlotSquaredDB;

public class Updater {

    /**
     * databaseValues and connections are read as parallel lists. UpdateTable uses index i in both
     * and expects the same configured database at each index; a database that could not be
     * connected holds null and is skipped.
     */
    public static List<List> databaseValues = new ArrayList<>();
    public static List<Connection> connections = new ArrayList<>();
    /**
     * Holds the connection openConnection just opened; ConnectToDB clears it after each database
     * so the next openConnection call does not return early with the previous one.
     */
    public Connection connection;

    public void CreateTable() {
        Statement statement = null;
        try {
            statement = PlotSquaredDB.connection.createStatement();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        // A failed statement for one database is printed and the loop goes on to the next.
        for (int i = 0; i < databaseValues.size(); i++) {
            List database = databaseValues.get(i);
            try {
                assert statement != null;
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS "+database.get(0)+" (id INT(5) PRIMARY KEY, plot_id_x INT(11), plot_id_z INT(11), owner VARCHAR(45), world VARCHAR(45), server VARCHAR(45), timestamp TIMESTAMP);");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        try {
            assert statement != null;
            statement.close();
        } catch (SQLException throwable) {
            throwable.printStackTrace();
        }
    }

    public void ConnectToDB() {
        for (int i = 0; i < databaseValues.size(); i++) {
            try {
                openConnection(databaseValues.get(i));
                connections.add(connection);
                this.connection = null;
            } catch (ClassNotFoundException | SQLException e) {
                connections.add(null);
                e.printStackTrace();
            }
        }
    }

    // Copies each remote plot table into its local table and removes local rows no longer present remotely
    public void UpdateTable() {
        Statement statement = null;
        try {
            statement = PlotSquaredDB.connection.createStatement();
        } catch (SQLException throwable) {
            throwable.printStackTrace();
        }
        for (int i = 0; i < connections.size(); i++) {
            if (connections.get(i) == null) {
                continue;
            }
            try {
                // Starts with every local id; each id seen remotely is removed below, so what
                // remains are rows to delete.
                List<Integer> ids = new ArrayList<>();
                assert statement != null;
                ResultSet resultId = statement.executeQuery("SELECT id FROM "+databaseValues.get(i).get(0));
                while (resultId.next()) {
                    ids.add(resultId.getInt("id"));
                }
                resultId.close();
                Statement remote = connections.get(i).createStatement();
                // The remote table is always read as plot, whatever the config key is.
                ResultSet result = remote.executeQuery("SELECT * FROM plot;");
                while (result.next()) {
                    String name = (String) databaseValues.get(i).get(0);
                    int id = result.getInt("id");
                    int plotIdX = result.getInt("plot_id_x");
                    int plotIdZ = result.getInt("plot_id_z");
                    String owner = result.getString("owner");
                    String world = result.getString("world");
                    // The server column gets the config key, the same value as the table name, not
                    // a column from the remote row.
                    String server = (String) databaseValues.get(i).get(0);
                    Timestamp timestamp = result.getTimestamp("timestamp");
                    if (ids.contains(id)) {
                        // Uses indexOf with remove(int) because remove(id) on a List<Integer>
                        // would treat the int as a position; ids [7, 3] and id 3 removes index 1,
                        // leaving [7].
                        ids.remove(ids.indexOf(id));
                    }
                    // On an existing id the row is updated in place; parameters 8 to 13 repeat
                    // values 2 to 7 for the UPDATE part.
                    String query = "INSERT INTO "+name+" VALUES(?, ?, ?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE plot_id_x=?, plot_id_z=?, owner=?, world=?, server=?, timestamp = ?;";
                    PreparedStatement insert = PlotSquaredDB.connection.prepareStatement(query);
                    insert.setInt(1, id);
                    insert.setInt(2, plotIdX);
                    insert.setInt(3, plotIdZ);
                    insert.setString(4, owner);
                    insert.setString(5, world);
                    insert.setString(6, server);
                    insert.setTimestamp(7, timestamp);
                    insert.setInt(8, plotIdX);
                    insert.setInt(9, plotIdZ);
                    insert.setString(10, owner);
                    insert.setString(11, world);
                    insert.setString(12, server);
                    insert.setTimestamp(13, timestamp);
                    insert.executeUpdate();
                    insert.close();
                }
                result.close();
                remote.close();
                // Example: local ids [1, 2, 5] with remote ids 1 and 5 leaves ids as [2], so only
                // row 2 is deleted.
                for (int j = 0; j < ids.size(); j++) {
                    statement.executeUpdate("DELETE FROM "+databaseValues.get(i).get(0)+" WHERE id = "+ids.get(j));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        try {
            assert statement != null;
            statement.close();
        } catch (SQLException throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Uses entry indices 2, 3 and 4 as host, port and database and 5 and 6 as user and password,
     * matching the layout AssignValues writes; returns early while this instance already holds an
     * open connection.
     */
    public void openConnection(List values) throws SQLException, ClassNotFoundException {
        if (connection != null && !connection.isClosed()) {
            return;
        }

        synchronized (this) {
            if (connection != null && !connection.isClosed()) {
                return;
            }
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager.getConnection("jdbc:mysql://" + values.get(2) + ":" + values.get(3) + "/" + values.get(4), String.valueOf(values.get(5)), String.valueOf(values.get(6)));
        }
    }
}
