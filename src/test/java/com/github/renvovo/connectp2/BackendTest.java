/*
 * Checks ConnectP2 on backend A inside the network that Network starts once, on its first use
 * through the static imports. The tests cover the settings files written at start, reconnecting
 * after onDisable, a Teleport message arriving on the ConnectP2 channel, and the lookups that
 * number a player's plots across all synced tables.
 */
package com.github.renvovo.connectp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.Network.ALICE;
import static standin.Network.expect;
import static standin.Network.mark;
import static standin.Network.query;
import static standin.Network.read;

import com.github.renvovo.connectp2.data.MySQL;
import com.github.renvovo.connectp2.data.MySQLTableMethods;
import com.github.renvovo.connectp2.files.ConfigFile;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;
import com.intellectualcrafters.plot.object.PlotId;

import org.junit.Test;

import standin.Launcher;

public class BackendTest {

    @Test
    public void startWritesEveryMissingSettingAndStopDisconnects() throws Exception {
        String mysql = read("plugins/ConnectP2/mysql.yml");
        // Before start, mysql.yml held only the tables line, so host here comes from the added
        // defaults while tables kept its value.
        assertTrue(mysql.contains("tables: A, B") && mysql.contains("host: localhost"));
        assertTrue(read("plugins/ConnectP2/config.yml").contains("command: visit"));
        assertEquals("\u00a7cBitte benutze /visit <Spieler> <Plotnummer>!", ConfigFile.help);
        assertFalse(MySQL.getConnection().isClosed());
        ConnectP2.getPlugin().onDisable();
        assertTrue(MySQL.getConnection().isClosed());
        // Reopens the shared static connection for the tests that run after this one.
        MySQL.connect();
    }

    @Test
    public void teleportArrivalSendsTheSenderToThePlotHome() {
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        out.writeUTF("Teleport");
        out.writeUTF(Launcher.server.getPlayer("Bob").getUniqueId().toString());
        out.writeUTF(ALICE.toString());
        out.writeInt(3);
        out.writeUTF("plotworld");
        mark();
        Launcher.server.getMessenger().receive("ConnectP2", out.toByteArray());
        // Plot 3 is A's plot at x 2, z 1, so its home is (2 - 1) * 42 + 17.5 = 59.5, with z (1 -
        // 1) * 42 = 0.
        expect("[Bob] teleported to plotworld 59.5/65.0/0.0");
    }

    @Test
    public void plotNumbersCountOldestFirstAcrossAllTables() throws Exception {
        // Plots count by timestamp over both tables: January's on A is 1, February's on B is 2.
        assertEquals("B", MySQLTableMethods.getServer(ALICE, 2));
        assertEquals(query("plots_b", "SELECT id FROM plot WHERE owner = '" + ALICE + "'"), String.valueOf(MySQLTableMethods.getId(ALICE, 2)));
        assertEquals("world_b", MySQLTableMethods.getWorld(ALICE, 2));
        PlotId third = MySQLTableMethods.getPlotId(ALICE, 3);
        // The third plot was seeded at x 2, z 1.
        assertEquals(2, third.x);
        assertEquals(1, third.y);
        assertTrue(MySQLTableMethods.isPlotExist(ALICE, 3));
        assertFalse(MySQLTableMethods.isPlotExist(ALICE, 4));
    }
}
