package me.vallanex.snoozebar;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

/**
 * One boss bar per configured world name, shown to that world's players while it is night.
 */
public class WorldBar {

    private final String worldName;
    private final BossBar bar;
    private World world = null;

    public WorldBar(String worldName, BarColor color, BarStyle style) {
        this.worldName = worldName;

        bar = Bukkit.createBossBar("", color, style);
    }

    public void remove() {
        bar.removeAll();
    }

    /**
     * The world is looked up until found and then cached, so a world loaded after the plugin is
     * still picked up. Until then, update() does nothing.
     */
    private boolean updateWorld() {
        if(world == null) {
            world = Bukkit.getWorld(worldName);
        }
        return world != null;
    }

    public void update() {
        if(!updateWorld()) return;

        // Copy of the current viewers. Players still in the world at night are taken off this
        // list, and whoever remains is removed from the bar at the end.
        List<Player> players = new ArrayList<>(bar.getPlayers());

        if(SnoozeBar.isNight(world)) {
            int numSleeping = 0;
            int numCanSleep = 0;
            for (Player player : world.getPlayers()) {
                if (SnoozeBar.canSnooze(player)) {
                    ++numCanSleep;
                    if (player.isSleeping()) ++numSleeping;
                }
                bar.addPlayer(player);
                players.remove(player);
            }

            boolean skipToDay = true;

            double sleepPercent = numCanSleep > 0 ? (double)numSleeping / numCanSleep : 0; // prevent divide by 0
            // Each threshold is skipped when it is 0 or less. If both are disabled, the night is
            // never skipped.
            if(Config.sleepPercentage > 0.0 && sleepPercent < Config.sleepPercentage) {
                skipToDay = false;
            } else if(Config.minSleeping > 0 && numSleeping < Config.minSleeping) {
                skipToDay = false;
            } else if(Config.minSleeping <= 0 && Config.sleepPercentage <= 0.0){
                skipToDay = false;
            }

            if (skipToDay) {
                SnoozeBar.setDay(world);
                bar.removeAll();
            } else {
                if(Config.nightSpeed > 0) {
                    // The base speed applies even with nobody asleep. For example, nightSpeed 35
                    // with half sleeping and multiplier 1.0 advances 35 + 17 = 52 ticks.
                    long amount = Config.nightSpeed + (long) (Config.nightSpeed * sleepPercent * Config.nightMultiplier);
                    SnoozeBar.advanceNight(world, amount);
                }
                bar.setTitle(
                        Message.create(Config.barTitle)
                                .replaceAll( //convert all supported format params
                                        "worldname", world.getName(),
                                        "numsleeping", numSleeping,
                                        "numplayers", numCanSleep,
                                        "time", SnoozeBar.worldTime(world),
                                        "time24", SnoozeBar.worldTime24(world),
                                        "ticks",world.getTime())
                                .colorize()
                                .str());
                bar.setProgress(SnoozeBar.nightProgress(world));
            }
        }

        for(Player player : players) {
            bar.removePlayer(player);
        }
    }
}
