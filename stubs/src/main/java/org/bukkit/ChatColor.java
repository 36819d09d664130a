// Stand-in for the Bukkit API's chat colours: only the translation of alternate colour codes.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {
    /** Turns altChar followed by a colour or format code into the section sign followed by that code. */
    public static String translateAlternateColorCodes(char altChar, String text) {
        return text.replaceAll(Pattern.quote(String.valueOf(altChar)) + "(?=[0-9A-FK-ORa-fk-or])", "\u00a7");
    }
}
