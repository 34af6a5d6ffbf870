/*
 * Handles Teleport messages on the ConnectP2 plugin channel by moving the sender to the home
 * location of the target player's numbered plot in a given world. The plot's coordinates come from
 * MySQLTableMethods.getPlotId and are matched against the target's PlotSquared plots in that
 * world.
 */
package com.github.renvovo.connectp2.listeners;

import com.github.renvovo.connectp2.ConnectP2;
import com.github.renvovo.connectp2.data.MySQLTableMethods;
import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteStreams;
import com.intellectualcrafters.plot.object.Plot;
import com.intellectualcrafters.plot.object.PlotId;

import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PluginMessageListener implements org.bukkit.plugin.messaging.PluginMessageListener {

    @Override
    public void onPluginMessageReceived(String channel, Player player, byte[] message) {
        if (!channel.equals("ConnectP2")) {
            return;
        }

        ByteArrayDataInput in = ByteStreams.newDataInput(message);
        // The payload is read in the order it must be written: subchannel, sender UUID, target
        // UUID, an int plot number, then the world, with every field except the int read as a UTF
        // string.
        String subChannel = in.readUTF();

        if(subChannel.equals("Teleport")) {
            UUID uuidSender = UUID.fromString(in.readUTF());
            UUID uuidTarget = UUID.fromString(in.readUTF());
            int id = in.readInt();
            String world = in.readUTF();

            Set<Plot> plots = ConnectP2.getApi().getPlotSquared().getPlots(world, uuidTarget);
            PlotId plotId =  MySQLTableMethods.getPlotId(uuidTarget, id);
            assert plotId != null;
            for(Plot plot : plots) {
                // PlotSquared's PlotId holds its second coordinate in y, which is compared with
                // the plot_id_z value read from the database.
                if((plot.getId().x == plotId.x) && (plot.getId().y == plotId.y)) {
                    Location tpLocation = ConnectP2.getApi().getHomeLocation(plot);
                    // The teleport happens only if the sender is online here, and the loop stops
                    // at the first matching plot either way.
                    if(ConnectP2.getPlugin().getServer().getPlayer(uuidSender) != null) {
                        ConnectP2.getPlugin().getServer().getPlayer(uuidSender).teleport(tpLocation);
                    }
                    break;
                }
            }
        }

    }

}
