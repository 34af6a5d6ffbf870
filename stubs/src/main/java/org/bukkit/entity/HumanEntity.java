// Stand-in for the Bukkit API of a Spigot 1.12 server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public interface HumanEntity {

    UUID getUniqueId();

    InventoryView openInventory(Inventory inventory);
}
