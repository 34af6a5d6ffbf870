// Stand-in for a Spigot 1.12 server: one backend of the network, running in this process. It keeps
// its players, listeners, channels and plugins; the world itself is not simulated.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final PluginManager pluginManager = new PluginManager();
    private final Messenger messenger = new Messenger(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();

    public Server() {
        Bukkit.server = this;
    }

    /** Enables the plugin of each jar in this folder that holds a plugin.yml, by the main class it names. */
    public void loadPlugins(File folder) throws Exception {
        // Each plugin is enabled as soon as its jar is read, in listFiles order, without the
        // separate load step and dependency ordering of a Spigot server.
        for (File jar : folder.listFiles((dir, name) -> name.endsWith(".jar"))) {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()});
            URL description = loader.findResource("plugin.yml");
            if (description != null) {
                try (InputStream in = description.openStream()) {
                    String main = (String) new Yaml().<Map<?, ?>>load(in).get("main");
                    JavaPlugin plugin = (JavaPlugin) loader.loadClass(main).getDeclaredConstructor().newInstance();
                    plugins.add(plugin);
                    plugin.onEnable();
                }
            }
        }
    }

    public void disablePlugins() {
        plugins.forEach(JavaPlugin::onDisable);
    }

    /** A player joins with the UUID that an offline-mode server gives his name. */
    public Player join(String name) {
        Player player = getPlayer(name);
        if (player == null) {
            player = new Player(name, offlineId(name));
            players.put(player.getUniqueId(), player);
        }
        return player;
    }

    private static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public Player getPlayer(UUID id) {
        return players.get(id);
    }

    public Player getPlayer(String name) {
        // Only an exact name matches, ignoring case; a Spigot server also falls back to an online
        // player whose name starts with the given text.
        return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayer(name);
        return player != null ? player : new OfflinePlayer(name, offlineId(name));
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player player = getPlayer(id);
        return player != null ? player : new OfflinePlayer(null, id);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Messenger getMessenger() {
        return messenger;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, size, title);
    }
}
