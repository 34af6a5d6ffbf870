// Stand-in for the PlotSquared API: a plot's place in the grid; y is the z axis.
package com.intellectualcrafters.plot.object;

public class PlotId {

    public final int x;
    public final int y;

    public PlotId(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
