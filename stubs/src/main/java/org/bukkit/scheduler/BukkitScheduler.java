// Stand-in for the Bukkit API of a Spigot 1.12 server.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        new Thread(task, "Async task").start();
    }
}
