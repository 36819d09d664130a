// Stand-in for whoever sends commands, the console or a player: op, permissions and messages.
package org.bukkit.command;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;

public class CommandSender {
    private final String name;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private boolean op;

    public CommandSender(String name) {
        this.name = name;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void setPermission(String node, boolean value) {
        permissions.put(node, value);
    }

    public boolean hasPermission(String node) {
        Boolean set = permissions.get(node);
        return set != null ? set : Bukkit.getServer().hasDefaultPermission(node, op);
    }

    /**
     * Prints to standard output, unlike Bukkit, which shows the message in the player's chat or
     * the console.
     */
    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
    }

    @Override
    public String toString() {
        return name;
    }
}
