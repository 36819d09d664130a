package me.vallanex.snoozebar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;

/**
 * Plugin settings held as static fields and filled by reload(). Other classes read them directly,
 * so reload() must run again after any config change.
 */
public final class Config {
    /**
     * These are day-time ticks from 0 to 24000. When nightEnd is not above nightStart, the night
     * wraps past tick 0.
     */
    public static long nightStart;
    public static long nightEnd;
    /**
     * A value of 0 or less disables the sleeper-count requirement.
     */
    public static int minSleeping;
    /**
     * Fraction of eligible players who must sleep, e.g. 0.5 for half. A value of 0 or less
     * disables it.
     */
    public static double sleepPercentage;
    public static List<String> worldNames = new ArrayList<>();
    /**
     * Extra ticks added each server tick during the night. A value of 0 or less turns acceleration
     * off.
     */
    public static long nightSpeed;
    public static double nightMultiplier;
    public static String barTitle;
    public static String messageReload;
    public static String messagePermissionDenied;
    public static BarColor barColor;
    public static BarStyle barStyle;

    /**
     * Ensures the config file has built-in default values
     */
    public static void setDefaults() {
        // (re-)assign all defaults for SnoozeBar's configuration
        SnoozeBar.getInstance().getConfig().addDefault("nightStart", 13000);
        SnoozeBar.getInstance().getConfig().addDefault("nightEnd", 24000);
        SnoozeBar.getInstance().getConfig().addDefault("minSleeping", 2);
        SnoozeBar.getInstance().getConfig().addDefault("sleepPercentage", 1.0);
        SnoozeBar.getInstance().getConfig().addDefault("worlds", Arrays.asList("world"));
        SnoozeBar.getInstance().getConfig().addDefault("nightSpeed", 35);
        SnoozeBar.getInstance().getConfig().addDefault("nightMultiplier", 1.0);
        SnoozeBar.getInstance().getConfig().addDefault("barTitle", "&7&o<numsleeping>/<numplayers> sleeping &r&c<time>");
        SnoozeBar.getInstance().getConfig().addDefault("barColor", BarColor.WHITE.toString());
        SnoozeBar.getInstance().getConfig().addDefault("barStyle", BarStyle.SOLID.toString());
        SnoozeBar.getInstance().getConfig().addDefault("messages.reload", "&aReloaded configuration!");
        SnoozeBar.getInstance().getConfig().addDefault("messages.permissionDenied", "&cPermission denied!");
        // On save, missing keys are written to the file with their defaults, while values already
        // present are kept.
        SnoozeBar.getInstance().getConfig().options().copyDefaults(true);
        SnoozeBar.getInstance().saveConfig();
    }

    /**
     * Reloads the config file and populates Config's static members
     */
    public static void reload() {
        // Re-read from disk first so edited values are picked up before the fields are assigned.
        SnoozeBar.getInstance().reloadConfig();

        nightStart = SnoozeBar.getInstance().getConfig().getLong("nightStart");
        SnoozeBar.getInstance().getLogger().info("nightStart set to " + Config.nightStart);
        nightEnd = SnoozeBar.getInstance().getConfig().getLong("nightEnd");
        SnoozeBar.getInstance().getLogger().info("nightEnd set to " + Config.nightEnd);
        minSleeping = SnoozeBar.getInstance().getConfig().getInt("minSleeping");
        SnoozeBar.getInstance().getLogger().info("minSleeping set to " + Config.minSleeping);
        sleepPercentage = SnoozeBar.getInstance().getConfig().getDouble("sleepPercentage");
        SnoozeBar.getInstance().getLogger().info("sleepPercentage set to " + Config.sleepPercentage);
        // Cleared and refilled rather than replaced, so entries from earlier reloads don't pile up
        // and the same list instance stays in use.
        Config.worldNames.clear();
        for(String worldName : SnoozeBar.getInstance().getConfig().getStringList("worlds")) {
            SnoozeBar.getInstance().getLogger().info(String.format("Added world '%s'", worldName));
            Config.worldNames.add(worldName);
        }
        nightSpeed = SnoozeBar.getInstance().getConfig().getLong("nightSpeed");
        SnoozeBar.getInstance().getLogger().info("nightSpeed set to " + Config.nightSpeed);
        nightMultiplier = SnoozeBar.getInstance().getConfig().getDouble("nightMultiplier");
        SnoozeBar.getInstance().getLogger().info("nightMultiplier set to " + Config.nightMultiplier);
        barTitle = SnoozeBar.getInstance().getConfig().getString("barTitle");
        SnoozeBar.getInstance().getLogger().info("barTitle set to " + Config.barTitle);
        messageReload = SnoozeBar.getInstance().getConfig().getString("messages.reload");
        SnoozeBar.getInstance().getLogger().info("messageReload set to " + Config.messageReload);
        messagePermissionDenied = SnoozeBar.getInstance().getConfig().getString("messages.permissionDenied");
        SnoozeBar.getInstance().getLogger().info("messagePermissionDenied set to " + Config.messagePermissionDenied);

        // An unrecognized color name falls back to WHITE instead of failing the reload.
        try {
            barColor = BarColor.valueOf(SnoozeBar.getInstance().getConfig().getString("barColor"));
        } catch (IllegalArgumentException e) {
            barColor = BarColor.WHITE;
        }
        SnoozeBar.getInstance().getLogger().info("barColor set to " + barColor.toString());

        try {
            barStyle = BarStyle.valueOf(SnoozeBar.getInstance().getConfig().getString("barStyle"));
        } catch (IllegalArgumentException e) {
            barStyle = BarStyle.SOLID;
        }
        SnoozeBar.getInstance().getLogger().info("barStyle set to " + barStyle.toString());
    }
}
