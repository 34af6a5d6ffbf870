// Stand-in for the Bukkit API of a Spigot 1.12 server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    private YamlConfiguration(Map<String, Object> root) {
        super(root);
    }

    /** An empty configuration when the file is missing or unreadable, as on the server. */
    public static YamlConfiguration loadConfiguration(File file) {
        Map<String, Object> root = null;
        if (file.exists()) {
            try (InputStream in = Files.newInputStream(file.toPath())) {
                root = new Yaml().load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new YamlConfiguration(root != null ? root : new LinkedHashMap<>());
    }
}
