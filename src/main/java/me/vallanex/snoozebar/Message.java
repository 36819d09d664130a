package me.vallanex.snoozebar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;

/**
 * Mutable builder: replace and colorize change this message in place and return it for chaining.
 */
public class Message {
    private String msg;

    public Message(String msg) {
        this.msg = msg;
    }

    public String toString() {
        return msg;
    }

    public String str() {
        return msg;
    }

    static public Message create(String msg) {
        return new Message(msg);
    }

    static public String colorize(String str) {
        return ChatColor.translateAlternateColorCodes('&', str);
    }

    public Message colorize() {
        msg = colorize(msg);
        return this;
    }

    public Message replace(String param, Object value) {
        replaceParam("<" + param + ">", value);
        return this;
    }

    public Message replaceParam(String param, Object value) {
        // Both sides are quoted, so names and values are matched and inserted literally, even with
        // "$" or "\".
        msg = msg.replaceAll(Pattern.quote(param), Matcher.quoteReplacement(value.toString()));
        return this;
    }

    /**
     * Takes name/value pairs. A trailing unpaired element is ignored.
     */
    public Message replaceAll(Object... vars) {
        for(int i=0; i<vars.length-1; i+=2) {
            replace(vars[i].toString(), vars[i+1]);
        }
        return this;
    }
}
