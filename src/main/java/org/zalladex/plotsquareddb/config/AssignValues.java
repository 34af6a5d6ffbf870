/*
 * Reads config.yml from the plugin data folder into the main class's static connection settings,
 * and turns each key under otherdb into a list of that database's settings appended to
 * Updater.databaseValues.
 */
package org.zalladex.plotsquareddb.config;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

import org.zalladex.plotsquareddb.PlotSquaredDB;
import org.zalladex.plotsquareddb.updater.Updater;

public class AssignValues {

    public void Assign() {
        try {
            Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(PlotSquaredDB.instance.getDataFolder(), "config.yml"));

            PlotSquaredDB.host = config.getString("main.host");
            PlotSquaredDB.port = config.getInt("main.port");
            PlotSquaredDB.database = config.getString("main.database");
            PlotSquaredDB.username = config.getString("main.username");
            PlotSquaredDB.password = config.getString("main.password");

            List<String> keys = new ArrayList<>(config.getSection("otherdb").getKeys());
            // The empty first suffix stands for the key itself, so j == 0 adds the key name
            // instead of a config value.
            List<String> points = Arrays.asList("", ".server", ".host", ".port", ".database", ".username", ".password");

            // Each entry: [key, server, host, port, database, username, password]
            for (int i = 0; i < keys.size(); i++) {
                List<String> databasePoints = new ArrayList<>();
                String path = "otherdb." + keys.get(i);
                for (int j = 0; j < points.size(); j++) {
                    if (j == 0) {
                        databasePoints.add(keys.get(i));
                    } else {
                        // String.valueOf turns every value into text, so a numeric port 3306
                        // becomes "3306" and a missing entry becomes "null".
                        databasePoints.add(String.valueOf(config.get(path + points.get(j))));
                    }
                }
                // Entries are appended in key order, and Updater relies on this index lining up
                // with its connections list.
                Updater.databaseValues.add(databasePoints);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
