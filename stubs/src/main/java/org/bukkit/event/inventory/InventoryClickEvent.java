// Stand-in for the Bukkit API of a Spigot 1.12 server: a click on a slot of the menu a player has open.
package org.bukkit.event.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {

    private final InventoryView view;
    private final int slot;

    public InventoryClickEvent(InventoryView view, int slot) {
        this.view = view;
        this.slot = slot;
    }

    public InventoryView getView() {
        return view;
    }

    public Inventory getInventory() {
        return view.getTopInventory();
    }

    /** The menu when the slot is one of its own, else null (a click outside it). */
    public Inventory getClickedInventory() {
        return slot >= 0 && slot < getInventory().getSize() ? getInventory() : null;
    }

    public ItemStack getCurrentItem() {
        if (getClickedInventory() == null) {
            return null;
        }
        ItemStack item = getInventory().getItem(slot);
        return item != null ? item : new ItemStack(Material.AIR, 0);
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }
}
