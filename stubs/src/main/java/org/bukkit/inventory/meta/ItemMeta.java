// Stand-in for the Bukkit API of a Spigot 1.12 server: an item's display and localized name.
package org.bukkit.inventory.meta;

public class ItemMeta implements Cloneable {

    private String displayName;
    private String localizedName;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLocalizedName(String localizedName) {
        this.localizedName = localizedName;
    }

    @Override
    public ItemMeta clone() {
        try {
            return (ItemMeta) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
