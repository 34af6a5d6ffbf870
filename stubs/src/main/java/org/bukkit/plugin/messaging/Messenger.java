// Stand-in for the Bukkit API of a Spigot 1.12 server: plugin channels between this server and the
// proxy, which travel over a player's connection.
package org.bukkit.plugin.messaging;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Messenger {

    /** The proxy's end of the players' connections. */
    public interface Proxy {
        void receive(Player player, String channel, byte[] message);
    }

    private final Server server;
    private final Map<String, PluginMessageListener> incoming = new ConcurrentHashMap<>();
    private final Set<String> outgoing = ConcurrentHashMap.newKeySet();
    private Proxy proxy;

    public Messenger(Server server) {
        this.server = server;
    }

    public void connect(Proxy proxy) {
        this.proxy = proxy;
    }

    public void registerIncomingPluginChannel(JavaPlugin plugin, String channel, PluginMessageListener listener) {
        incoming.put(channel, listener);
    }

    public void registerOutgoingPluginChannel(JavaPlugin plugin, String channel) {
        outgoing.add(channel);
    }

    /** A player's message to the proxy, on a channel registered for outgoing messages only. */
    public void send(Player player, String channel, byte[] message) {
        if (!outgoing.contains(channel)) {
            throw new IllegalArgumentException("Channel not registered for outgoing messages: " + channel);
        }
        proxy.receive(player, channel, message);
    }

    /** A message from the proxy, handed to the channel's listener with a player it came through. */
    public void receive(String channel, byte[] message) {
        PluginMessageListener listener = incoming.get(channel);
        Player player = server.getOnlinePlayers().stream().findFirst().orElse(null);
        if (listener == null || player == null) {
            System.out.println("[server] no listener or no player online: " + channel + " message dropped");
            return;
        }
        listener.onPluginMessageReceived(channel, player, message);
    }
}
