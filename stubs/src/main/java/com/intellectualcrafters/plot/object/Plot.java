// Stand-in for the PlotSquared API: a plot in a world.
package com.intellectualcrafters.plot.object;

public class Plot {

    private final String world;
    private final PlotId id;

    public Plot(String world, PlotId id) {
        this.world = world;
        this.id = id;
    }

    public String getWorldName() {
        return world;
    }

    public PlotId getId() {
        return id;
    }
}
