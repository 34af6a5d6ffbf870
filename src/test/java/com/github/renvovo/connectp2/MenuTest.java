/*
 * Checks the menus that /visit opens: a server menu, then for each server the player's plots there
 * under their overall numbers. Each menu is read from what an opened inventory prints, and clicks
 * are sent to act as click lines with a slot.
 */
package com.github.renvovo.connectp2;

import static org.junit.Assert.assertTrue;
import static standin.Network.act;
import static standin.Network.expect;
import static standin.Network.plot;
import static standin.Network.sync;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.Test;

public class MenuTest {

    @Test
    public void serverClickOpensItsPlotsNumberedAmongAllThePlayersPlots() {
        act("Alice /visit");
        assertTrue(act("Alice click 0").isCancelled());
        // A's menu keeps the overall numbers 1 and 3; slot 8, the last of one row, is the back
        // arrow.
        expect("opens \"\u00a79A\" (9 slots)\n  0: PAPER x1 \"\u00a79Grundst\u00fcck 1\"\n  1: PAPER x1 \"\u00a79Grundst\u00fcck 3\"\n"
                + "  8: ARROW x1 \"\u00a7fZur\u00fcck zur Server Auswahl\"");
    }

    @Test
    public void plotMenuClickTeleportsAndTheArrowLeadsBack() {
        act("Alice /visit");
        act("Alice click 0");
        assertTrue(act("Alice click 1").isCancelled());
        expect("[Alice] teleported to plotworld 59.5/65.0/0.0");
        assertTrue(act("Alice click 5").isCancelled());
        act("Alice click 8");
        expect("opens \"\u00a79Server\"");
    }

    @Test
    public void plotMenuGrowsByRowsAndPagesOver53Plots() throws Exception {
        act("join Erin");
        UUID erin = UUID.nameUUIDFromBytes("OfflinePlayer:Erin".getBytes(StandardCharsets.UTF_8));
        // This A plot at 00:08:30 falls between B's minutes 8 and 9, so B's plots are numbered 1
        // to 9, then 11 to 61.
        plot("plots_a", erin, 9, 9, "2026-07-01 00:08:30");
        for (int i = 0; i < 60; i++) {
            plot("plots_b", erin, i, 0, String.format("2026-07-01 %02d:%02d:00", i / 60, i % 60));
            if (i == 8) {
                sync("B", erin, 9);
                act("Erin /visit");
                act("Erin click 1");
                // Nine plots fill the first row, so a second row is added for the arrow.
                expect("(18 slots)", "8: PAPER x1 \"\u00a79Grundst\u00fcck 9\"\n  17: ARROW");
            }
        }
        sync("B", erin, 60);
        act("Erin /visit");
        act("Erin click 1");
        // Slots 0 to 44 hold 45 B plots, numbered 1 to 9 and 11 to 46; the arrow sits at 49, and
        // the pane at 53 has amount 2, the page it opens.
        expect("(54 slots)", "44: PAPER x1 \"\u00a79Grundst\u00fcck 46\"\n  45: STAINED_GLASS_PANE x1 \" \"", "49: ARROW", "53: STAINED_GLASS_PANE:5 x2");
        act("Erin click 53");
        expect("0: PAPER x1 \"\u00a79Grundst\u00fcck 47\"", "14: PAPER x1 \"\u00a79Grundst\u00fcck 61\"\n  45: STAINED_GLASS_PANE:14 x1", "53: STAINED_GLASS_PANE x1 \" \"");
        act("Erin click 45");
        expect("44: PAPER x1 \"\u00a79Grundst\u00fcck 46\"");
    }
}
