/*
 * Drives the visit command through chat lines passed to act, and checks what ConnectP2 prints,
 * teleports or sends to the proxy. All tests share one network and the static ConfigFile fields. A
 * test that needs another setting therefore goes through withConfig, which puts config.yml back
 * afterwards. Expected texts are the plugin's German messages with section-sign colour codes.
 */
package com.github.renvovo.connectp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.Network.act;
import static standin.Network.awaitRow;
import static standin.Network.expect;
import static standin.Network.plot;
import static standin.Network.read;
import static standin.Network.sql;
import static standin.Network.write;

import com.github.renvovo.connectp2.files.ConfigFile;

import java.util.UUID;

import org.junit.Test;

public class CommandTest {

    private static final String CONFIG = "plugins/ConnectP2/config.yml";
    private static final String PLOT_NOT_FOUND = "[Alice] \u00a7cDas Plot konnte nicht gefunden werden!";

    private interface Body {
        void run() throws Exception;
    }

    /** Runs the body with one setting changed in config.yml and read back, as the plugin reads it. */
    private static void withConfig(String from, String to, Body body) throws Exception {
        String config = read(CONFIG);
        // Plain text replacement: if from is not in the file exactly as written, the setting stays
        // as it was.
        write(CONFIG, config.replace(from, to));
        new ConfigFile().readData();
        try {
            body.run();
        } finally {
            // Restoring in finally means a failed assertion cannot leave the change behind for
            // later tests.
            write(CONFIG, config);
            new ConfigFile().readData();
        }
    }

    @Test
    public void visitAloneListsThePlotsOldestFirstAndOpensTheServerMenu() {
        assertTrue(act("Alice /visit").isCancelled());
        // Plots 1 and 3 are on A and plot 2 is on B, so the server menu has one paper per server.
        expect("[Alice] \u00a76Liste aller Grundst\u00fccke:", "\u00a76Grundst\u00fcck 1: A  [click: /visit 1]",
                "\u00a76Grundst\u00fcck 2: B  [click: /visit 2]", "\u00a76Grundst\u00fcck 3: A  [click: /visit 3]",
                "opens \"\u00a79Server\" (9 slots)\n  0: PAPER x1 \"\u00a79A\"\n  1: PAPER x1 \"\u00a79B\"");
    }

    @Test
    public void visitByNumberOrPlayerTeleports() {
        act("Alice /visit 3");
        expect("[Alice] teleported to plotworld 59.5/65.0/0.0");
        // Without a number, the named player's plot 1 is used, at x 1, z 1, with home x (1 - 1) *
        // 42 + 17.5 = 17.5.
        act("Bob /visit alice");
        expect("[Bob] teleported to plotworld 17.5/65.0/0.0");
        // Plot 2 is on B, so instead of a teleport, a ConnectP2 message goes to B through the
        // proxy.
        act("Bob /visit Alice 2");
        expect("[proxy] to B: ConnectP2");
    }

    @Test
    public void visitAnswersWhatIsNoPlotWithAMessage() {
        // 0 is below the first plot, 4 is above Alice's three, and x is no number.
        for (String command : new String[] {"/visit 0", "/visit 4", "/visit alice x"}) {
            act("Alice " + command);
            expect(PLOT_NOT_FOUND);
        }
        act("Alice /visit alice 1 2");
        expect("[Alice] \u00a7cBitte benutze /visit <Spieler> <Plotnummer>!");
    }

    @Test
    public void plotSquaredVisitAliasesTeleportWhileTheExtraCommandIsOff() throws Exception {
        // With the extra command off, /visit is left to the server, while PlotSquared's visit,
        // home and warp aliases are answered instead.
        withConfig("active: true", "active: false", () -> {
            // The help text keeps its %command% placeholder unfilled here.
            assertEquals("\u00a7cBitte benutze /%command% <Spieler> <Plotnummer>!", ConfigFile.help);
            assertTrue(act("Alice /p v 3").isCancelled());
            expect("[Alice] teleported to plotworld 59.5/65.0/0.0");
            act("Bob /plot h alice");
            expect("[Bob] teleported to plotworld 17.5/65.0/0.0");
            act("Alice /plots warp alice 4");
            expect(PLOT_NOT_FOUND);
            // With no player or number, the alias reaches PlotSquared.
            assertFalse(act("Alice /p v").isCancelled());
            assertFalse(act("Alice /visit 1").isCancelled());
        });
    }

    @Test
    public void blockP2CancelsEveryPlotCommand() throws Exception {
        assertFalse(act("Alice /plot list").isCancelled());
        withConfig("blockP2: false", "blockP2: true", () -> {
            assertTrue(act("Alice /plot list").isCancelled());
            assertTrue(act("Alice /p").isCancelled());
        });
    }

    @Test
    public void plotChangesAskTheProxyToReload() throws Exception {
        UUID dave = UUID.randomUUID();
        // A plot for a new owner, then a claim command that ConnectP2 lets through; that row
        // turning up in table A shows the proxy was asked to reload.
        plot("plots_a", dave, 9, 9, "2026-06-01 00:00:00");
        assertFalse(act("Alice /p claim").isCancelled());
        awaitRow("plotsquareddb", "SELECT COUNT(*) FROM A WHERE owner = '" + dave + "'", "1");
        sql("plots_a", "DELETE FROM plot WHERE owner = '" + dave + "'");
    }
}
