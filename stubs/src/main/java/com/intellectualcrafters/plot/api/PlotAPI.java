// Stand-in for the PlotSquared API.
package com.intellectualcrafters.plot.api;

import com.intellectualcrafters.plot.PS;
import com.intellectualcrafters.plot.object.Plot;
import com.intellectualcrafters.plot.object.PlotId;

import org.bukkit.Location;

public class PlotAPI {

    public PS getPlotSquared() {
        return PS.get();
    }

    /** A plot's home: the middle of its north edge, in a plot world of 35-block plots and 7-block roads. */
    public Location getHomeLocation(Plot plot) {
        PlotId id = plot.getId();
        return new Location(plot.getWorldName(), (id.x - 1) * 42 + 17.5, 65, (id.y - 1) * 42);
    }
}
