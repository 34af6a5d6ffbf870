/*
 * Builds a chest menu of servers and, for each server, menus of the clicking player's plots, then
 * turns clicks in them into teleports or page changes. The constructor reads the server list from
 * MySQL.tables and prepares the shared back, next, filler and return-arrow items. onMainMenuClick
 * opens a plot menu for the chosen server, and onPlotMenuClick handles paper, pane and arrow
 * clicks inside those menus. Every menu is created with this object as its holder, which is how
 * both handlers recognise them. A pane's stack size doubles as the page number it leads to, so the
 * back and next fields are changed before each use.
 */
package com.github.renvovo.connectp2.utils;

import com.github.renvovo.connectp2.ConnectP2;
import com.github.renvovo.connectp2.data.MySQL;
import com.github.renvovo.connectp2.data.MySQLTableMethods;
import com.github.renvovo.connectp2.files.ConfigFile;

import java.sql.Timestamp;
import java.util.TreeMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Acts as the holder of every inventory it creates, so a holder check against this class marks its
 * menus. getInventory hands back the main menu.
 */
public class GUI implements Listener, InventoryHolder {
    /**
     * Built once in the constructor; the arrow item reopens it through getInventory.
     */
    Inventory mainMenu;
    ItemStack back;
    /**
     * Its stack size is the page a click leads to. It is reset before each placement because
     * onPlotMenuClick changes it.
     */
    ItemStack next;
    /**
     * Keeps damage value 0, which onPlotMenuClick treats as a filler pane that does nothing when
     * clicked.
     */
    ItemStack space;
    ItemStack arrow;

    /**
     * Server names come from the comma-and-space separated MySQL.tables string, one paper per name
     * in slot order.
     */
    public GUI(){
        //Generate main menu
        String[] servers = MySQL.tables.split(", ");

        // Rounds the server count up to whole rows: 5 servers give 9 slots, 12 give 18, and 19 or
        // more give 27.
        int size = 9;
        if (servers.length <= 9){
            size =9;
        } else if (servers.length <= 18){
            size = 18;
        } else {
            size = 27;
        }
        mainMenu = ConnectP2.getPlugin().getServer().createInventory(this, size, ConfigFile.mainMenuTitle);
        // One paper stack and one meta are reused, with the display name replaced before each
        // setItem.
        ItemStack serverItem = new ItemStack(Material.PAPER, 1);
        ItemMeta serverItemMeta = serverItem.getItemMeta();
        int i = 0;
        for (String server : servers){
            // The color prefix is removed again by ChatColor.stripColor in onMainMenuClick, so the
            // clicked name can be compared with the plot rows' server values.
            serverItemMeta.setDisplayName("\u00a79" + server);
            serverItem.setItemMeta(serverItemMeta);
            mainMenu.setItem(i, serverItem);
            i++;
        }

        //Generate back item
        back = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
        // The back pane has damage 14, which is nonzero so onPlotMenuClick acts on it. Its amount
        // is set to the previous page number whenever it is shown.
        ItemMeta backMeta = back.getItemMeta();
        backMeta.setDisplayName(ConfigFile.guiBack);
        back.setItemMeta(backMeta);

        //Generate next item
        next = new ItemStack(Material.STAINED_GLASS_PANE, 2, (short) 5);
        // Starts with amount 2 because the first page's next pane leads to page 2.
        ItemMeta nextMeta = next.getItemMeta();
        nextMeta.setDisplayName(ConfigFile.guiNext);
        next.setItemMeta(nextMeta);

        //Generate space item
        space = new ItemStack(Material.STAINED_GLASS_PANE, 1);
        ItemMeta spaceMeta = space.getItemMeta();
        spaceMeta.setDisplayName(" ");
        space.setItemMeta(spaceMeta);

        //Generate back arrow item
        arrow = new ItemStack(Material.ARROW, 1);
        ItemMeta arrowMeta = arrow.getItemMeta();
        arrowMeta.setDisplayName(ConfigFile.guiBackToMain);
        arrow.setItemMeta(arrowMeta);
    }

    /**
     * Opens the plot menu for a server clicked in the main menu, listing the clicker's plots on
     * that server.
     */
    @EventHandler
    public void onMainMenuClick(InventoryClickEvent event){
        // getInventory is the top inventory of the view, so clicks in the player's own inventory
        // are also cancelled while any of these menus is open.
        if (event.getInventory().getHolder() instanceof GUI){
            event.setCancelled(true);
            // Requires the main-menu title (ignoring case), a click inside the chest rather than
            // the player inventory, and an item with meta.
            if (event.getView().getTitle() != null && event.getClickedInventory() != null && event.getView().getTitle().equalsIgnoreCase(ConfigFile.mainMenuTitle) && event.getClickedInventory().getType().equals(InventoryType.CHEST) && event.getCurrentItem().getItemMeta() != null){
                String serverName = ChatColor.stripColor(event.getCurrentItem().getItemMeta().getDisplayName());
                // Fetched twice: plots is filtered to one server only to count them, while
                // allPlots keeps every server so the running index j numbers plots across all of
                // the player's servers. That number is what onPlotMenuClick later parses as the
                // plot id.
                TreeMap<Timestamp, String> plots = MySQLTableMethods.getPlots(event.getWhoClicked().getUniqueId());
                TreeMap<Timestamp, String> allPlots = MySQLTableMethods.getPlots(event.getWhoClicked().getUniqueId());
                plots.entrySet().removeIf(entry -> !entry.getValue().equalsIgnoreCase(serverName));
                // If the player has no plots on this server, nothing opens.
                if (!plots.isEmpty()) {
                    //Get number of plots on server
                    int number = plots.size();
                    ItemStack paper = new ItemStack(Material.PAPER, 1);
                    ItemMeta itemMetaPaper = paper.getItemMeta();

                    //Generate inventory with plot
                    Inventory inv;
                    // Each branch picks the smallest chest that fits the plots plus one slot for
                    // the return arrow in the last slot: 8 plots fit 9 slots, while 9 plots need
                    // 18.
                    if (number <= 8) {
                        inv = Bukkit.createInventory(this, 9, ConfigFile.plotMenuColor + serverName);
                        int i = 0;
                        int j = 1;
                        // Walks all plots in timestamp order, with i as the next free slot and j
                        // as the 1-based position in the full list. With values A, B, A and server
                        // A, papers labeled 1 and 3 go to slots 0 and 1.
                        for (String plot : allPlots.values()) {
                            if (plot.equalsIgnoreCase(serverName)) {
                                itemMetaPaper.setDisplayName(ConfigFile.plotMenuPlot + j);
                                itemMetaPaper.setLocalizedName(String.valueOf(j));
                                paper.setItemMeta(itemMetaPaper);
                                inv.setItem(i, paper);
                                i++;
                            }
                            j++;
                        }
                        inv.setItem(8, arrow);
                    } else if (number <= 17) {
                        inv = Bukkit.createInventory(this, 18, ConfigFile.plotMenuColor + serverName);
                        int i = 0;
                        int j = 1;
                        for (String plot : allPlots.values()) {
                            if (plot.equalsIgnoreCase(serverName)) {
                                itemMetaPaper.setDisplayName(ConfigFile.plotMenuPlot + j);
                                itemMetaPaper.setLocalizedName(String.valueOf(j));
                                paper.setItemMeta(itemMetaPaper);
                                inv.setItem(i, paper);
                                i++;
                            }
                            j++;
                        }
                        inv.setItem(17, arrow);
                    } else if (number <= 26) {
                        inv = Bukkit.createInventory(this, 27, ConfigFile.plotMenuColor + serverName);
                        int i = 0;
                        int j = 1;
                        for (String plot : allPlots.values()) {
                            if (plot.equalsIgnoreCase(serverName)) {
                                itemMetaPaper.setDisplayName(ConfigFile.plotMenuPlot + j);
                                itemMetaPaper.setLocalizedName(String.valueOf(j));
                                paper.setItemMeta(itemMetaPaper);
                                inv.setItem(i, paper);
                                i++;
                            }
                            j++;
                        }
                        inv.setItem(26, arrow);
                    } else if (number <= 35) {
                        inv = Bukkit.createInventory(this, 36, ConfigFile.plotMenuColor + serverName);
                        int i = 0;
                        int j = 1;
                        for (String plot : allPlots.values()) {
                            if (plot.equalsIgnoreCase(serverName)) {
                                itemMetaPaper.setDisplayName(ConfigFile.plotMenuPlot + j);
                                itemMetaPaper.setLocalizedName(String.valueOf(j));
                                paper.setItemMeta(itemMetaPaper);
                                inv.setItem(i, paper);
                                i++;
                            }
                            j++;
                        }
                        inv.setItem(35, arrow);
                    } else if (number <= 44) {
                        inv = Bukkit.createInventory(this, 45, ConfigFile.plotMenuColor + serverName);
                        int i = 0;
                        int j = 1;
                        for (String plot : allPlots.values()) {
                            if (plot.equalsIgnoreCase(serverName)) {
                                itemMetaPaper.setDisplayName(ConfigFile.plotMenuPlot + j);
                                itemMetaPaper.setLocalizedName(String.valueOf(j));
                                paper.setItemMeta(itemMetaPaper);
                                inv.setItem(i, paper);
                                i++;
                            }
                            j++;
                        }
                        inv.setItem(44, arrow);
                    } else if (number > 53) {
                        inv = Bukkit.createInventory(this, 54, ConfigFile.plotMenuColor + serverName);
                        //add next item
                        next.setAmount(2);
                        inv.setItem(53, next);
                        //add spaces
                        inv.setItem(45, space);
                        inv.setItem(46, space);
                        inv.setItem(47, space);
                        inv.setItem(48, space);
                        inv.setItem(49, arrow);
                        inv.setItem(50, space);
                        inv.setItem(51, space);
                        inv.setItem(52, space);
                        int i = 0;
                        int j = 1;
                        for (String plot : allPlots.values()){
                            if (plot.equalsIgnoreCase(serverName)){
                                itemMetaPaper.setDisplayName(ConfigFile.plotMenuPlot + j);
                                itemMetaPaper.setLocalizedName(String.valueOf(j));
                                paper.setItemMeta(itemMetaPaper);
                                inv.setItem(i, paper);
                                i++;
                            }
                            j++;
                            // Stops once slots 0 to 44 are filled, so the bar row is not
                            // overwritten.
                            if (i==45)break;
                        }
                    } else {
                        // Reached for 45 to 53 plots, which all fit a 54-slot chest with the arrow
                        // in slot 53.
                        inv = Bukkit.createInventory(this, 54, ConfigFile.plotMenuColor + serverName);
                        int i = 0;
                        int j = 1;
                        for (String plot : allPlots.values()) {
                            if (plot.equalsIgnoreCase(serverName)) {
                                itemMetaPaper.setDisplayName(ConfigFile.plotMenuPlot + j);
                                itemMetaPaper.setLocalizedName(String.valueOf(j));
                                paper.setItemMeta(itemMetaPaper);
                                inv.setItem(i, paper);
                                i++;
                            }
                            j++;
                        }
                        inv.setItem(53, arrow);
                    }
                    event.getWhoClicked().openInventory(inv);
                }
            }
        }
    }

    /**
     * Handles clicks inside any of these menus except the main menu: a paper teleports, a
     * nonzero-damage pane changes page, and the arrow returns to the main menu.
     */
    @EventHandler
    public void onPlotMenuClick(InventoryClickEvent event){
        Inventory inv = event.getClickedInventory();
        InventoryView view = event.getView();
        if (inv != null && inv.getHolder() instanceof GUI){
            event.setCancelled(true);
            // Leaves the main menu to onMainMenuClick by excluding its title.
            if (view.getTitle() != null && event.getClickedInventory().getType().equals(InventoryType.CHEST) && !view.getTitle().equals(ConfigFile.mainMenuTitle)){
                ItemStack currentItem = event.getCurrentItem();
                Player player = (Player) event.getWhoClicked();
                if (currentItem.getType().equals(Material.PAPER)){
                    UUID uuid = player.getUniqueId();
                    // The label is plotMenuPlot followed by j, so removing the prefix leaves the
                    // plot number; a label of plotMenuPlot + "3" gives 3.
                    int plotId = Integer.parseInt(currentItem.getItemMeta().getDisplayName().replace(ConfigFile.plotMenuPlot, ""));
                    String world = MySQLTableMethods.getWorld(uuid, plotId);
                    // The plot-menu title is plotMenuColor plus the server name, so stripping
                    // color codes yields the server name when plotMenuColor holds only color
                    // codes.
                    String server = ChatColor.stripColor(view.getTitle());

                    ConnectP2.getPlugin().sendTpInfo(player, player, plotId, server, world);
                } else if (currentItem.getType().equals(Material.STAINED_GLASS_PANE)){
                    // Filler panes carry damage 0, while back and next panes do not.
                    if (currentItem.getDurability() == 0){
                        return;
                    }
                    // Every paged view is a full 54-slot chest with the same title, so the server
                    // name can be read back from the title on the next click.
                    Inventory newInv = Bukkit.createInventory(this, 54, view.getTitle());
                    TreeMap<Timestamp, String> plots = MySQLTableMethods.getPlots(event.getWhoClicked().getUniqueId());
                    TreeMap<Timestamp, String> allPlots = MySQLTableMethods.getPlots(event.getWhoClicked().getUniqueId());
                    String serverName = ChatColor.stripColor(view.getTitle());
                    plots.entrySet().removeIf(entry -> !entry.getValue().equalsIgnoreCase(serverName));
                    // The clicked pane's stack size is the page to show: the next pane on page 1
                    // carries 2, and the back pane on page 3 carries 2.
                    int page = currentItem.getAmount();

                    for (int i = 45; i < 54; i++){
                        newInv.setItem(i, space);
                    }

                    // Page 1 gets no back pane; on page 3 the back pane gets amount 2.
                    if (page!=1){
                        back.setAmount(page-1);
                        newInv.setItem(45,back);
                    }

                    // A next pane appears only when plots remain past this page. With 100 plots,
                    // page 2 shows one (90 < 100) and page 3 does not (135 ≥ 100).
                    if (page*45<plots.size()){
                        next.setAmount(page+1);
                        newInv.setItem(53, next);
                    }

                    newInv.setItem(49, arrow);

                    // Drops the earliest entries until the (page-1)*45 plots of this server shown on
                    // earlier pages are gone; skipped counts every dropped entry, of any server.
                    int skipped = 0;
                    for (int i = 0; i<(page-1)*45; skipped++){
                        if (allPlots.remove(allPlots.firstKey()).equalsIgnoreCase(serverName)) i++;
                    }

                    ItemStack paper = new ItemStack(Material.PAPER, 1);
                    ItemMeta itemMetaPaper = paper.getItemMeta();
                    int i = 0;
                    // The count starts past the dropped entries so labels continue from earlier
                    // pages.
                    int j = skipped+1;
                    // Example: on page 2, if one other-server plot lies among the first 46
                    // entries, skipped ends at 46 and the first paper here is labeled 47.
                    for (String plot : allPlots.values()){
                        if (plot.equalsIgnoreCase(serverName)){
                            itemMetaPaper.setDisplayName(ConfigFile.plotMenuPlot + j);
                            itemMetaPaper.setLocalizedName(String.valueOf(j));
                            paper.setItemMeta(itemMetaPaper);
                            newInv.setItem(i, paper);
                            i++;
                        }
                        j++;
                        // Caps the page at slots 0 to 44, leaving the bar row intact.
                        if (i==45)break;
                    }
                    player.openInventory(newInv);
                } else if (currentItem.getType().equals(Material.ARROW)){
                    // Reopens the shared main menu built in the constructor.
                    player.openInventory(getInventory());
                }
            }
        }
    }

    @Override
    public Inventory getInventory() {
        // Returns the same inventory object on every call.
        return mainMenu;
    }
}
