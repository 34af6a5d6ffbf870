/*
 * Handles plugin messages on the PlotSquaredDB channel from backend servers. A Teleport message
 * names a player, a server and a plot; the player is moved to that server if needed and, after a
 * short delay, the teleport data is forwarded there through sendTpInfo. A Reload message re-runs
 * the table sync on the proxy scheduler's async pool instead of in the event handler.
 */
package org.zalladex.plotsquareddb.listeners;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

import org.zalladex.plotsquareddb.PlotSquaredDB;
import org.zalladex.plotsquareddb.updater.Updater;

public class PluginMessageListener implements Listener {

    @EventHandler
    public void onPluginMessage(PluginMessageEvent e) {
        if (!e.getTag().equalsIgnoreCase("PlotSquaredDB"))
            return;
        // Only backend servers may drive this channel; player clients cannot send or relay it
        if (!(e.getSender() instanceof Server)) {
            e.setCancelled(true);
            return;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(e.getData()));
        try {
            // The payload starts with a sub-channel name, compared without case; any other name is
            // ignored.
            String subChannel = in.readUTF();
            if (subChannel.equalsIgnoreCase("Teleport")) {
                String uuidSender = in.readUTF();
                String uuidTarget = in.readUTF();
                int plotId = in.readInt();
                // Read order is fixed: sender UUID, target UUID, plot id, target server name,
                // world, then the sender's player name.
                ServerInfo server = PlotSquaredDB.instance.getProxy().getServerInfo(in.readUTF());
                String world = in.readUTF();
                String senderName = in.readUTF();

                ProxiedPlayer sender = PlotSquaredDB.instance.getProxy().getPlayer(senderName);
                // Connects only when the player is on a different server, compared by server name.
                if (!sender.getServer().getInfo().getName().equals(server.getName())) {
                    sender.connect(server);
                }
                // Give the player time to switch servers before sending the teleport data
                Timer timer = new Timer();
                // A new Timer thread is created for each Teleport message and ends once it has sent.
                TimerTask task =  new TimerTask() {
                    @Override
                    public void run() {
                        PlotSquaredDB.instance.sendTpInfo(server, uuidSender, uuidTarget, plotId, world);
                        timer.cancel();
                    }
                };
                timer.schedule(task, 500);
            } else if (subChannel.equalsIgnoreCase("Reload")) {
                ProxyServer.getInstance().getScheduler().runAsync(PlotSquaredDB.instance, () -> {
                    new Updater().UpdateTable();
                });
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
    }
}
