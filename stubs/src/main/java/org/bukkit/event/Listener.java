// Stand-in for the Bukkit API of a Spigot 1.12 server.
package org.bukkit.event;

public interface Listener {
}
