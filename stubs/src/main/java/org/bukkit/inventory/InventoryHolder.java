// Stand-in for the Bukkit API of a Spigot 1.12 server.
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}
