// Stand-in for the Bukkit API of a Spigot 1.12 server: every menu made with createInventory is a chest.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST
}
