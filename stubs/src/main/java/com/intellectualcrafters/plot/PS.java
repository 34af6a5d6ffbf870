// Stand-in for PlotSquared on a backend: its plots are the rows of the backend's own plot table.
package com.intellectualcrafters.plot;

import com.intellectualcrafters.plot.object.Plot;
import com.intellectualcrafters.plot.object.PlotId;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PS {

    private static PS instance;
    private final String url;

    /** Starts on the database at this JDBC URL and creates the plot table when it is missing. */
    public PS(String url) throws SQLException {
        this.url = url;
        try (Connection connection = DriverManager.getConnection(url); Statement statement = connection.createStatement()) {
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS plot (id INT(11) NOT NULL AUTO_INCREMENT PRIMARY KEY, "
                    + "plot_id_x INT(11) NOT NULL, plot_id_z INT(11) NOT NULL, owner VARCHAR(40) NOT NULL, "
                    + "world VARCHAR(45) NOT NULL, timestamp TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP)");
        }
        instance = this;
    }

    public static PS get() {
        return instance;
    }

    /**
     * Queries the plot table on every call, unlike PlotSquared, which answers from the plots it
     * holds in memory; an SQL error is thrown as IllegalStateException.
     */
    public Set<Plot> getPlots(String world, UUID owner) {
        Set<Plot> plots = new HashSet<>();
        try (Connection connection = DriverManager.getConnection(url);
                PreparedStatement select = connection.prepareStatement("SELECT plot_id_x, plot_id_z FROM plot WHERE world = ? AND owner = ?")) {
            select.setString(1, world);
            select.setString(2, owner.toString());
            try (ResultSet rs = select.executeQuery()) {
                while (rs.next()) {
                    plots.add(new Plot(world, new PlotId(rs.getInt(1), rs.getInt(2))));
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return plots;
    }
}
