/*
 * Checks the proxy plugin that copies each backend's plot table into a main-database table named
 * after the server, and relays teleports between servers. It runs in the network that Network
 * starts, where ConnectP2 on A sends the plugin messages.
 */
package org.zalladex.plotsquareddb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.Network.ALICE;
import static standin.Network.act;
import static standin.Network.awaitRow;
import static standin.Network.expect;
import static standin.Network.output;
import static standin.Network.plot;
import static standin.Network.query;
import static standin.Network.sql;
import static standin.Network.sync;

import com.github.renvovo.connectp2.ConnectP2;

import java.util.Arrays;
import java.util.UUID;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PluginMessageEvent;

import org.bukkit.entity.Player;
import org.junit.Test;

import standin.Launcher;

public class PlotSquaredDBTest {

    @Test
    public void startCopiesEachBackendIntoItsTableAndRegistersTheChannels() throws Exception {
        // Gone's database is missing, yet its table exists, empty, and A and B, listed after it,
        // were still copied.
        assertEquals("0", query("plotsquareddb", "SELECT COUNT(*) FROM Gone"));
        assertEquals("2", query("plotsquareddb", "SELECT COUNT(*) FROM A WHERE owner = '" + ALICE + "'"));
        // Each copied row carries its server's name beside the backend's columns.
        assertEquals("B 0 3 world_b", query("plotsquareddb", "SELECT CONCAT_WS(' ', server, plot_id_x, plot_id_z, world) FROM B WHERE owner = '" + ALICE + "'"));
        assertTrue(Launcher.proxy.getChannels().containsAll(Arrays.asList("ConnectP2", "PlotSquaredDB")));
    }

    @Test
    public void teleportConnectsToTheOtherServerOnlyThenRelays() {
        Player alice = Launcher.server.getPlayer("Alice");
        act("join Alice");
        // Plot 2 is on B while Alice is on A, so the proxy connects her there first and then
        // passes the message on.
        ConnectP2.getPlugin().sendTpInfo(alice, alice, 2, "B", "world_b");
        expect("[proxy] Alice connects to B", "[proxy] to B: ConnectP2, ");
        act("join Alice");
        // Plot 3 is on A, where she already is, so the message is only relayed.
        ConnectP2.getPlugin().sendTpInfo(alice, alice, 3, "A", "plotworld");
        expect("[Alice] teleported to plotworld 59.5/65.0/0.0");
        assertFalse(output().contains("connects"));
    }

    @Test
    public void messageFromAPlayerIsCancelled() {
        ProxiedPlayer alice = Launcher.proxy.getPlayer("Alice");
        PluginMessageEvent event = new PluginMessageEvent(alice, alice.getServer(), "PlotSquaredDB", new byte[0]);
        assertTrue(Launcher.proxy.getPluginManager().callEvent(event).isCancelled());
    }

    @Test
    public void reloadUpdatesChangedRowsInsertsNewOnesAndDeletesGoneOnes() throws Exception {
        UUID carol = UUID.randomUUID();
        plot("plots_b", carol, 5, 5, "2026-05-01 00:00:00");
        plot("plots_b", carol, 6, 6, "2026-05-02 00:00:00");
        sync("B", carol, 2);
        // After an update, a delete and an insert on B, the second sync must copy the new world,
        // drop plot 6 and add plot 7, leaving two rows as before.
        sql("plots_b", "UPDATE plot SET world = 'changed' WHERE plot_id_x = 5", "DELETE FROM plot WHERE plot_id_x = 6");
        plot("plots_b", carol, 7, 7, "2026-05-03 00:00:00");
        sync("B", carol, 2);
        awaitRow("plotsquareddb", "SELECT GROUP_CONCAT(CONCAT_WS(' ', plot_id_x, world, server) ORDER BY plot_id_x) FROM B WHERE owner = '" + carol + "'",
                "5 changed B,7 world_b B");
        // Leaves table B with no rows for this owner again.
        sql("plots_b", "DELETE FROM plot WHERE owner = '" + carol + "'");
        sync("B", carol, 0);
    }
}
