// Stand-in for the Bukkit API of a Spigot 1.12 server: an online player. What he would see, a chat
// line, a menu or a teleport, is printed.
package org.bukkit.entity;

import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.java.JavaPlugin;

public class Player extends OfflinePlayer implements HumanEntity {

    private final Spigot spigot = new Spigot();
    private InventoryView openInventory;

    public Player(String name, UUID uniqueId) {
        super(name, uniqueId);
    }

    public void sendMessage(String message) {
        System.out.println("[" + getName() + "] " + message);
    }

    public Spigot spigot() {
        return spigot;
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        openInventory = new InventoryView(this, inventory);
        sendMessage("opens " + inventory);
        return openInventory;
    }

    public InventoryView getOpenInventory() {
        return openInventory;
    }

    public boolean teleport(Location location) {
        sendMessage("teleported to " + location);
        return true;
    }

    /**
     * The source plugin is ignored and the channel is checked against all outgoing registrations;
     * Bukkit rejects a channel that this plugin did not register.
     */
    public void sendPluginMessage(JavaPlugin source, String channel, byte[] message) {
        Bukkit.getMessenger().send(this, channel, message);
    }

    public class Spigot {

        public void sendMessage(BaseComponent component) {
            Player.this.sendMessage(component.toPlainText() + (component.getClickEvent() == null ? "" : "  [click: " + component.getClickEvent().getValue() + "]"));
        }
    }
}
