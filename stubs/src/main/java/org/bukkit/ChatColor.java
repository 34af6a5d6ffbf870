// Stand-in for the Bukkit API of a Spigot 1.12 server.
package org.bukkit;

public final class ChatColor {

    private ChatColor() {
    }

    /** Removes every colour and format code: a section sign and the character after it. */
    public static String stripColor(String input) {
        return input == null ? null : input.replaceAll("(?i)\u00a7[0-9a-fk-or]", "");
    }
}
