/*
 * Intercepts players' chat commands to route plot teleports across servers. It normalises the
 * command text, optionally blocks plot commands, and sends plot-changing subcommands on as a
 * reload notice. It answers plot-visit commands from the MySQL records by calling
 * `ConnectP2.sendTpInfo`. There are two visit paths: PlotSquared's own visit aliases when
 * `extraCommandActive` is false, or the configured extra command when it is true. The bare extra
 * command also lists the caller's plots and opens the shared `GUI`.
 */
package com.github.renvovo.connectp2.listeners;

import com.github.renvovo.connectp2.ConnectP2;
import com.github.renvovo.connectp2.data.MySQLTableMethods;
import com.github.renvovo.connectp2.files.ConfigFile;
import com.github.renvovo.connectp2.utils.GUI;

import java.sql.Timestamp;
import java.util.TreeMap;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandListener implements Listener{
	
	GUI gui;
	
	public CommandListener(GUI gui) {
		this.gui = gui;
	}
	
	/**
	 * Runs before the command executes, so cancelling the event stops the normal command handler
	 * from handling it.
	 */
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e) {
		
		Player p = e.getPlayer();
		OfflinePlayer o = null;
		int id = 0;
		String message = e.getMessage();
		// Removes every slash and lowercases the text, so "/P V Steve 2" becomes the arguments
		// ["p", "v", "steve", "2"].
		message = message.replace("/", "");
		message = message.toLowerCase();
		
		String[] args = message.split(" ");
		// A message made only of slashes and spaces splits into an empty array, for example "/ "
		// becomes " ", which splits to nothing. Such a message is ignored here.
		if(args.length == 0) {
			return;
		}
		
		// With `blockP2` set, any p/plot/plots command is cancelled here and never reaches the
		// rest of this method.
		if(ConfigFile.blockP2 == true) {
			if(args[0].equalsIgnoreCase("p") || args[0].equalsIgnoreCase("plot") || args[0].equalsIgnoreCase("plots")) {
				e.setCancelled(true);
				return;
			}
		}
		
		if(ConfigFile.extraCommandActive == false) {
				
			if(args.length == 2||args.length == 3 || args.length == 4) {
				if(args[0].equalsIgnoreCase("p") || args[0].equalsIgnoreCase("plot") || args[0].equalsIgnoreCase("plots")) {
					if(args[1].equalsIgnoreCase("visit") || args[1].equalsIgnoreCase("v") || args[1].equalsIgnoreCase("tp") || args[1].equalsIgnoreCase("teleport") || args[1].equalsIgnoreCase("goto") || args[1].equalsIgnoreCase("home") || args[1].equalsIgnoreCase("h") || args[1].equalsIgnoreCase("warp")) {
						e.setCancelled(true);
						o = p;
								
						// Two arguments ("p v") are handed back to PlotSquared. With three, the
						// last argument is either a plot id for the caller or an owner name
						// meaning that owner's plot 1. With four, the form is owner then id.
						switch (args.length) {
						case 2:
							e.setCancelled(false);
							return;
						case 3:
							if(!isPlotId(args[2])) {
								if(ConnectP2.getPlugin().getServer().getOfflinePlayer(args[2]) != null) {
									o = ConnectP2.getPlugin().getServer().getOfflinePlayer(args[2]);
									id = 1;
								}else {
									e.setCancelled(false);
									return;
								}
							}else {
								o = ConnectP2.getPlugin().getServer().getOfflinePlayer(p.getUniqueId());
							}
							break;
						case 4:
							if(ConnectP2.getPlugin().getServer().getOfflinePlayer(args[2]) != null) {
								o = ConnectP2.getPlugin().getServer().getOfflinePlayer(args[2]);
							}else {
								p.sendMessage(ConfigFile.playerNotFound);
								return;
							}
							break;
						default:
							System.out.println("[ConnectP2] An error occurred while performing the command!");
							break;
						}
						// Skipped only when `id` was already set to 1 for an owner name. Example:
						// "p v steve 3" takes `id` = 3 from the last argument, while "p v steve"
						// keeps `id` = 1.
						if(id != 1) {
							if(isPlotId(args[args.length-1])) {
								id = Integer.parseInt(args[args.length-1]);
							}else{
								p.sendMessage(ConfigFile.playerNotFound);
								return;
							}
						}
						
						// Server and world are looked up by owner UUID and plot id, then sent so
						// the receiving side performs the teleport.
						if(MySQLTableMethods.isPlotExist(o.getUniqueId(), id)) {
							String world = MySQLTableMethods.getWorld(o.getUniqueId(), id);
							String server = MySQLTableMethods.getServer(o.getUniqueId(), id);
							ConnectP2.getPlugin().sendTpInfo(p, o, id, server, world);
						}else {
							p.sendMessage(ConfigFile.plotNotFound);
						}
							
					}
				}
				
			}
				
		}
		
		// These subcommands claim, delete, move or transfer plots, so a reload notice is sent. The
		// command itself is not cancelled and still runs locally.
		if(args.length >= 2) {
			if(args[0].equalsIgnoreCase("p") || args[0].equalsIgnoreCase("plot") || args[0].equalsIgnoreCase("plots")) {
				if (args[1].equalsIgnoreCase("buy")
						|| args[1].equalsIgnoreCase("claim")
						|| args[1].equalsIgnoreCase("auto")
						|| args[1].equalsIgnoreCase("delete")
						|| args[1].equalsIgnoreCase("del")
						|| args[1].equalsIgnoreCase("swap")
						|| args[1].equalsIgnoreCase("move")
						|| args[1].equalsIgnoreCase("copy")
						|| args[1].equalsIgnoreCase("grant")
						|| args[1].equalsIgnoreCase("so")
						|| args[1].equalsIgnoreCase("c")
						|| args[1].equalsIgnoreCase("a")
						|| args[1].equalsIgnoreCase("setowner")
						|| args[1].equalsIgnoreCase("confirm")) {
					ConnectP2.getPlugin().sendReloadInfo(e.getPlayer());
				}
			}
		}
		
		if(ConfigFile.extraCommandActive) {
				
			if(args[0].equalsIgnoreCase(ConfigFile.extraCommand)) {
				e.setCancelled(true);
				o = p;
				if(args.length < 4) {
					if(args.length == 1) {
						// The database query runs off the main thread. The entries are numbered
						// from 1 in the `TreeMap`'s timestamp order, and clicking entry i runs
						// "/<extraCommand> i", which resolves through the two-argument case below.
						Bukkit.getScheduler().runTaskAsynchronously(ConnectP2.getPlugin(), new Runnable() {
							@SuppressWarnings("null")
							@Override
							public void run() {
								p.sendMessage(ConfigFile.list);
								int i = 1;
								TreeMap<Timestamp, String> plots = MySQLTableMethods.getPlots(p.getUniqueId());
								for (Timestamp key : plots.keySet()) {
									TextComponent component = new TextComponent(ConfigFile.plot + " " + i + ": " + plots.get(key));
									component.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/" + ConfigFile.extraCommand + " " + i));
									p.spigot().sendMessage(component);
									i++;
								}
								
							}
							
						});
						
						
						// The inventory is opened right after the task is scheduled, so the GUI
						// can appear before the chat list arrives.
						if(ConfigFile.guiActivated) {
							p.openInventory(gui.getInventory());
						}
						return;
					}
					
					// A single argument is treated as a plot id when it is a positive number, for
					// example "visit 2" targets the caller's plot 2. Otherwise it is an owner
					// name, and that owner's plot 1 is used.
					if(args.length == 2) {
						if(isPlotId(args[1])) {
							id = Integer.parseInt(args[1]);
						}else if(ConnectP2.getPlugin().getServer().getOfflinePlayer(args[1]) != null) {
							id = 1;
							o = ConnectP2.getPlugin().getServer().getOfflinePlayer(args[1]);
						}else {
							p.sendMessage(ConfigFile.playerNotFound);
							return;
						}
					}else {
						if(ConnectP2.getPlugin().getServer().getOfflinePlayer(args[1]) != null) {
							o = ConnectP2.getPlugin().getServer().getOfflinePlayer(args[1]);
						}else {
							p.sendMessage(ConfigFile.playerNotFound);
							return;
						}
						if(isPlotId(args[2])) {
							id = Integer.parseInt(args[2]);
						}else {
							p.sendMessage(ConfigFile.plotNotFound);
							return;
						}
					}
					
					if(MySQLTableMethods.isPlotExist(o.getUniqueId(), id)) {
						String world = MySQLTableMethods.getWorld(o.getUniqueId(), id);
						String server = MySQLTableMethods.getServer(o.getUniqueId(), id);
						ConnectP2.getPlugin().sendTpInfo(p, o, id, server, world);
					}else {
						p.sendMessage(ConfigFile.plotNotFound);
					}
					
				}else {
					// Four or more arguments are rejected with the help text.
					p.sendMessage(ConfigFile.help);
				}
			}
		}		
	}
	
	/**
	 * True only for strings that parse as a positive int. "0", "-3", "abc", null and values beyond
	 * the int range all give false.
	 */
	private boolean isPlotId(String str) {
	    try {
	        int i = Integer.parseInt(str);
	        if(i <= 0) {
	        	return false;
	        }else {
	        	return true;
	        }
	    } catch (NumberFormatException | NullPointerException nfe) {
	        return false;
	    }
	}
	
}
