// Stand-in for the Bukkit API of a Spigot 1.12 server: a point in a world, by the world's name.
package org.bukkit;

public class Location {

    private final String world;
    private final double x;
    private final double y;
    private final double z;

    public Location(String world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return world + " " + x + "/" + y + "/" + z;
    }
}
