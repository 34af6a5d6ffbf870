// Stand-in for the Bukkit API of a Spigot 1.12 server: the item types that the plugins use.
package org.bukkit;

public enum Material {
    AIR, ARROW, PAPER, STAINED_GLASS_PANE
}
