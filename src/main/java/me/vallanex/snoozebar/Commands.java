/*
 * Handles /snoozebar: anything but the single argument reload gives the usage, a sender without
 * the reload permission gets only the denial message, and otherwise the plug-in reloads and then
 * confirms.
 */
package me.vallanex.snoozebar;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Executor of /snoozebar. Returning false makes the server send the command's usage.
 */
public class Commands implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The match is case-sensitive, so Reload also gives the usage.
        if(args.length != 1 || !args[0].equals("reload")) {
            return false;
        }
        if(!sender.hasPermission(Perms.CMD_RELOAD)) {
            sender.sendMessage(Message.colorize(Config.messagePermissionDenied));
            return true;
        }
        SnoozeBar.getInstance().reload();
        sender.sendMessage(Message.colorize(Config.messageReload));
        return true;
    }
}
