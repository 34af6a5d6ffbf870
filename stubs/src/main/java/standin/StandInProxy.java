// Stand-in for a BungeeCord proxy: it knows the network's servers by name and its players, loads its
// plugins with the API's own PluginManager and passes plugin messages between players' servers and
// those plugins. Members that no plugin calls throw UnsupportedOperationException.
package standin;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {

    private interface Handler {
        Object handle(String method, Object[] args);
    }

    private final Logger logger = Logger.getLogger("Proxy");
    private final PluginManager pluginManager = new PluginManager(this);
    private final Map<String, ServerInfo> servers = new LinkedHashMap<>();
    private final Map<String, ProxiedPlayer> players = new ConcurrentHashMap<>();
    private final Set<String> channels = ConcurrentHashMap.newKeySet();
    /**
     * Only runAsync works here: it starts a new thread and returns null, where BungeeCord's
     * scheduler returns a ScheduledTask; the other methods throw.
     */
    private final TaskScheduler scheduler = implement(TaskScheduler.class, "scheduler", (method, args) -> {
        if (method.equals("runAsync")) {
            new Thread((Runnable) args[1], "Proxy async task").start();
            return null;
        }
        throw new UnsupportedOperationException(method);
    });

    /** The servers of the network; a message sent to the local one is handed to local, others are printed. */
    public StandInProxy(List<String> names, String local, BiConsumer<String, byte[]> delivery) {
        for (String name : names) {
            servers.put(name, implement(ServerInfo.class, name, (method, args) -> {
                if (method.equals("getName")) {
                    return name;
                }
                // Only the two-argument sendData works, and it hands the message straight to the
                // local server's messenger. BungeeCord sends it through a player connected to that
                // server and queues it when no player is there.
                if (method.equals("sendData") && args.length == 2) {
                    if (name.equals(local)) {
                        delivery.accept((String) args[0], (byte[]) args[1]);
                    } else {
                        System.out.println("[proxy] to " + name + ": " + args[0] + ", " + ((byte[]) args[1]).length + " bytes");
                    }
                    return null;
                }
                throw new UnsupportedOperationException(method);
            }));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T implement(Class<T> type, String name, Handler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            switch (method.getName()) {
                case "toString":
                    return name;
                case "hashCode":
                    return System.identityHashCode(self);
                case "equals":
                    return self == args[0];
                default:
                    return handler.handle(method.getName(), args == null ? new Object[0] : args);
            }
        });
    }

    /** A player logs in and lands on this server. */
    public ProxiedPlayer join(String name, String server) {
        ServerInfo[] current = {servers.get(server)};
        Server connection = implement(Server.class, name + "@server", (method, args) -> {
            if (method.equals("getInfo")) {
                return current[0];
            }
            throw new UnsupportedOperationException(method);
        });
        // Only getName, getServer and one-argument connect answer; other ProxiedPlayer methods,
        // sendMessage and getUniqueId among them, throw.
        ProxiedPlayer player = implement(ProxiedPlayer.class, name, (method, args) -> {
            switch (method) {
                case "getName":
                    return name;
                case "getServer":
                    return connection;
                // Switches at once and cannot fail, so getServer().getInfo() reports the new
                // server straight away, where BungeeCord connects asynchronously.
                case "connect":
                    if (args.length == 1) {
                        current[0] = (ServerInfo) args[0];
                        System.out.println("[proxy] " + name + " connects to " + current[0].getName());
                        return null;
                    }
                    // fall through
                default:
                    throw new UnsupportedOperationException(method);
            }
        });
        players.put(name, player);
        return player;
    }

    /** A plugin message that a player's server sends to the proxy. */
    public PluginMessageEvent receive(String player, String channel, byte[] data) {
        ProxiedPlayer sender = getPlayer(player);
        // Only fires the event; BungeeCord then forwards an uncancelled message on to the player's
        // client.
        return pluginManager.callEvent(new PluginMessageEvent(sender.getServer(), sender, channel, data));
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        return players.get(name);
    }

    @Override
    public ServerInfo getServerInfo(String name) {
        return servers.get(name);
    }

    @Override
    public void registerChannel(String channel) {
        channels.add(channel);
    }

    @Override
    public Collection<String> getChannels() {
        return channels;
    }

    @Override
    public TaskScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public File getPluginsFolder() {
        return new File("plugins");
    }

    @Override
    public String getName() {
        return "StandInProxy";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public String getTranslation(String name, Object... args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, ServerInfo> getServers() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ProxiedPlayer getPlayer(UUID uuid) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ConfigurationAdapter getConfigurationAdapter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setConfigurationAdapter(ConfigurationAdapter adapter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ReconnectHandler getReconnectHandler() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setReconnectHandler(ReconnectHandler handler) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stop() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stop(String reason) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterChannel(String channel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getGameVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getProtocolVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CommandSender getConsole() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOnlineCount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(String message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent... message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<String> getDisabledCommands() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ProxyConfig getConfig() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<ProxiedPlayer> matchPlayer(String partialName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Title createTitle() {
        throw new UnsupportedOperationException();
    }
}
