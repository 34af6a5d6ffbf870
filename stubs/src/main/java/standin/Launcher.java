// Starts a stand-in network in this process: the proxy with its plugins, then one backend with the
// PlotSquared stand-in and its plugins, both loaded from plugins/. Then it reads player actions from
// standard input, one a line.
package standin;

import com.intellectualcrafters.plot.PS;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public final class Launcher {

    public static StandInProxy proxy;
    public static Server server;
    private static String backend;

    private Launcher() {
    }

    /** Arguments: this backend's name, the JDBC URL of its plot database, then the network's other servers. */
    public static void start(String... args) throws Exception {
        backend = args[0];
        List<String> names = new ArrayList<>(Arrays.asList(args).subList(2, args.length));
        names.add(0, backend);
        server = new Server();
        proxy = new StandInProxy(names, backend, server.getMessenger()::receive);
        ProxyServer.setInstance(proxy);
        PluginManager plugins = proxy.getPluginManager();
        plugins.detectPlugins(proxy.getPluginsFolder());
        plugins.loadPlugins();
        plugins.enablePlugins();
        server.getMessenger().connect((player, channel, data) -> proxy.receive(player.getName(), channel, data));
        new PS(args[1]);
        server.loadPlugins(new File("plugins"));
    }

    /** join NAME; NAME /command; NAME click SLOT; NAME chat text. */
    public static Event act(String line) {
        String[] words = line.split(" ", 2);
        if (words[0].equals("join")) {
            server.join(words[1]);
            proxy.join(words[1], backend);
            System.out.println("[" + backend + "] " + words[1] + " joined");
            return null;
        }
        Player player = server.getPlayer(words[0]);
        String text = words.length > 1 ? words[1] : "";
        if (player == null) {
            System.out.println("[" + backend + "] " + words[0] + " is not online");
        } else if (text.startsWith("/")) {
            Event event = server.getPluginManager().callEvent(new PlayerCommandPreprocessEvent(player, text));
            if (!event.isCancelled()) {
                System.out.println("[" + backend + "] " + player.getName() + " issued server command: " + text);
            }
            return event;
        } else if (text.startsWith("click ") && player.getOpenInventory() != null) {
            Event event = server.getPluginManager().callEvent(new InventoryClickEvent(player.getOpenInventory(), Integer.parseInt(text.substring(6).trim())));
            if (!event.isCancelled()) {
                System.out.println("[" + backend + "] " + player.getName() + " takes the item");
            }
            return event;
        } else {
            System.out.println("<" + player.getName() + "> " + text);
        }
        return null;
    }

    public static void stop() {
        server.disablePlugins();
        proxy.getPluginManager().getPlugins().forEach(Plugin::onDisable);
    }

    public static void main(String[] args) throws Exception {
        start(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.trim().isEmpty()) {
                act(line.trim());
            }
        }
        // The proxy sends a teleport 500 ms after it is asked for one.
        Thread.sleep(1500);
        stop();
        System.exit(0);
    }
}
