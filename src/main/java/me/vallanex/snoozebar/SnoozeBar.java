package me.vallanex.snoozebar;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Also the repeating task: run() updates every world's bar once per server tick.
 */
public class SnoozeBar extends JavaPlugin implements Runnable {
    private static SnoozeBar instance;
    private final List<WorldBar> worldBars = new ArrayList<>();

    public void onEnable() {
        // Set before load(), since Config reaches the plugin through getInstance().
        instance = this;
        load();
        getServer().getScheduler().runTaskTimer(this, this, 0, 1);
        getServer().getPluginCommand("snoozebar").setExecutor(new Commands());
    }

    public void onDisable() {
        unload();
        getServer().getScheduler().cancelTasks(this);
    }

    public static SnoozeBar getInstance() {
        return instance;
    }

    private void load() {
        Config.setDefaults();
        reload();
    }

    public void unload() {
        for(WorldBar worldBar : worldBars) {
            worldBar.remove();
        }
        worldBars.clear();
    }

    public void reload() {
        Config.reload();

        // Old bars drop their players before new ones are built, so no stale bar stays visible
        // after a reload.
        unload();
        for(String worldName : Config.worldNames) {
            worldBars.add(new WorldBar(worldName, Config.barColor, Config.barStyle));
        }
    }

    // returns true if the player can participate in skipping, otherwise false
    public static boolean canSnooze(Player player) {
        return !player.isSleepingIgnored() && player.hasPermission(Perms.SLEEP) && !player.hasPermission(Perms.IGNORE);
    }

    public static boolean isNight(World world) {
        return isNight(world.getTime());
    }

    /**
     * Both ends are inclusive. With nightStart 20000 and nightEnd 2000, ticks 23000 and 1000 both
     * count as night.
     */
    public static boolean isNight(long time) {
        if(Config.nightEnd > Config.nightStart) {
            return time >= Config.nightStart && time <= Config.nightEnd;
        } else { // nightEnd <= nightStart
            return time >= Config.nightStart || time <= Config.nightEnd;
        }
    }

    public static boolean isDay(World world) {
        return !isNight(world);
    }

    public static boolean isDay(long time) {
        return !isNight(time);
    }

    public static void advanceNight(World world, long amount) {
        // Wraps past the end of the day, e.g. 23990 + 35 becomes 25.
        long time = world.getTime() + amount;
        if(time > 24000) {
            time -= 24000;
        }
        world.setTime(time);
    }

    public static void setDay(World world) {
        world.setTime(dayTime());
    }

    public static long dayTime() {
        // One tick past nightEnd so that isNight is false. A nightEnd of 24000 or more maps to
        // tick 0 instead.
        return Config.nightEnd < 24000 ? Config.nightEnd + 1 : 0;
    }

    public static String worldTime(World world) {
        long gameTime = world.getTime();
        // Tick 0 is 6:00 AM and 1000 ticks make an hour, e.g. 13500 gives "7:30 PM" and 18000
        // gives "12:00 AM".
        long hours = ((gameTime / 1000) + 6);
        long minutes = ((gameTime % 1000) * 60) / 1000;
        String ampm = "AM";
        if (hours >= 12) {
            hours -= 12;
            ampm = "PM";
        }
        if (hours >= 12) {
            hours -= 12;
            ampm = "AM";
        }
        if (hours == 0) {
            hours = 12;
        }
        return String.format("%d:%02d %s", hours, minutes, ampm);
    }

    /**
     * Same mapping on a 24-hour clock, e.g. 18000 gives "00:00".
     */
    public static String worldTime24(World world) {
        long gameTime = world.getTime();
        long hours = ((gameTime / 1000) + 6);
        long minutes = ((gameTime % 1000) * 60) / 1000;
        boolean am = true;
        if (hours >= 12) {
            hours -= 12;
            am = false;
        }
        if (hours >= 12) {
            hours -= 12;
            am = true;
        }
        return String.format("%02d:%02d", am ? hours : (hours + 12), minutes);
    }

    /**
     * Fraction of the night elapsed, and 1.0 during the day. With a night from 20000 to 2000, tick
     * 1000 gives 5000/6000, about 0.83.
     */
    public static double nightProgress(World world) {
        if(isDay(world)) {
            return 1.0;
        }
        if(Config.nightStart < Config.nightEnd) {
            return (double)(world.getTime() - Config.nightStart) / (Config.nightEnd - Config.nightStart);
        } else if(world.getTime() >= Config.nightStart) {
            return (double)(world.getTime() - Config.nightStart) / (24000 + Config.nightEnd - Config.nightStart);
        }
        return (double)(24000 + world.getTime() - Config.nightStart) / (24000 + Config.nightEnd - Config.nightStart);
    }

    @Override
    public void run() {
        for(WorldBar worldBar : worldBars) {
            worldBar.update();
        }
    }
}
