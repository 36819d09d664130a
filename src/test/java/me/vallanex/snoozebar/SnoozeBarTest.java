/*
 * Runs the plug-in end to end on an in-process org.bukkit Server. start() can write a config.yml
 * under a fresh temporary root, then builds the Server, which Bukkit hands its calls to, loads the
 * world named world and enables the plug-in that plugin.yml on the test class path names. Each
 * test places players with join(), sets world times, sleep states and permissions, and calls
 * server.tick(). That call adds 1 to every world's time before the plug-in's task runs, so
 * expected times count that tick. Results are read from the Server's shared boss bar list and the
 * static Config fields, which timeRules sets by hand to call the time helpers with no server.
 */
package me.vallanex.snoozebar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

// Boots the stand-in server with the plug-in from the test class path, as its console does with the jar.
class SnoozeBarTest {
    /**
     * JUnit gives each test a new empty folder, so a start() has no config.yml unless the test
     * writes one.
     */
    @TempDir
    File root;
    Server server;
    World world;

    /**
     * The config is written before the Server is built so that the plug-in reads it on enable; a
     * null config leaves the file to be made from defaults. The path is returned so tests can edit
     * the file later.
     */
    private Path start(String config) throws Exception {
        Path file = root.toPath().resolve("plugins/SnoozeBar/config.yml");
        if(config != null) {
            Files.createDirectories(file.getParent());
            Files.writeString(file, config);
        }
        server = new Server(root);
        world = server.loadWorld("world");
        server.load(getClass().getClassLoader());
        return file;
    }

    /**
     * getPlayer makes a player on first use and returns that same object afterwards, and
     * Server.join first removes the player from every other world, so joining again moves them.
     */
    private Player join(String name, World into) {
        Player player = server.getPlayer(name);
        server.join(player, into);
        return player;
    }

    /**
     * Null means the player sees no bar at all.
     */
    private BossBar bar(Player player) {
        return server.getBossBars().stream().filter(bar -> bar.getPlayers().contains(player)).findFirst().orElse(null);
    }

    @Test
    void enableWritesEveryDefaultAndKeepsEditedValues() throws Exception {
        // With no file, the keys come back in the order the plug-in added its defaults.
        Path file = start(null);
        Map<String, Object> written = new Yaml().load(Files.readString(file));
        assertEquals("[nightStart, nightEnd, minSleeping, sleepPercentage, worlds, nightSpeed, nightMultiplier, barTitle, "
                + "barColor, barStyle, messages]", written.keySet().toString());
        server.stop();
        // The file is edited only after stop(); the restart builds a new Server on the same root,
        // and the last check shows that saving defaults keeps a value the file already has.
        Files.writeString(file, Files.readString(file).replace("nightSpeed: 35", "nightSpeed: 7"));
        start(null);
        assertEquals(7, Config.nightSpeed);
        assertTrue(Files.readString(file).contains("nightSpeed: 7"));
    }

    @Test
    void nightBarShowsCountsTimeAndProgressToTheWorldsPlayers() throws Exception {
        // nightSpeed 0 leaves only the Server's own 1 per tick, so 13499 becomes exactly 13500;
        // late is listed but not loaded yet.
        start("nightSpeed: 0\nworlds: [world, late]\nbarTitle: <worldname> <numsleeping>/<numplayers> <time24> <ticks>\n");
        Player alice = join("alice", world), bob = join("bob", world), carol = join("carol", world);
        Player dave = join("dave", world), erin = join("erin", world);
        // bob (ignore permission), carol (sleep ignored) and dave (sleep permission denied) are
        // left out of the counts, so erin asleep out of alice and erin gives 1/2.
        bob.setPermission(Perms.IGNORE, true);
        carol.setSleepingIgnored(true);
        dave.setPermission(Perms.SLEEP, false);
        erin.setSleeping(true);
        world.setTime(13499);
        server.tick(1);
        BossBar bar = bar(alice);
        // 13500 ticks is 13.5 hours after the 6:00 that time 0 shows, hence 19:30; the progress is
        // 500 ticks into an 11000-tick night.
        assertEquals("world 1/2 19:30 13500", bar.getTitle());
        assertEquals(500.0 / 11000, bar.getProgress(), 1e-9);
        // The bar is still shown to every player in the world, the left-out ones too, in join
        // order.
        assertEquals(List.of(alice, bob, carol, dave, erin), bar.getPlayers());

        // Leaving for an unlisted world drops alice from the bar on the next tick, and at 5000, a
        // day time, the bar is gone for those still in the world.
        server.join(alice, server.loadWorld("nether"));
        server.tick(1);
        assertNull(bar(alice));
        world.setTime(5000);
        server.tick(1);
        assertNull(bar(bob));

        // A listed world loaded after enable still gets a bar: 14000 plus the tick is 14001, shown
        // as 20:00 because 1 tick is under a minute.
        World late = server.loadWorld("late");
        late.setTime(14000);
        join("frank", late);
        server.tick(1);
        assertEquals("late 0/1 20:00 14001", bar(server.getPlayer("frank")).getTitle());
    }

    @Test
    void nightSpeedsUpWithTheShareAsleep() throws Exception {
        start("nightSpeed: 40\nnightMultiplier: 2.0\n");
        join("alice", world);
        Player bob = join("bob", world);
        world.setTime(14000);
        server.tick(1);
        // With nobody asleep, each tick adds the Server's 1 plus nightSpeed 40.
        assertEquals(14000 + 1 + 40, world.getTime());
        bob.setSleeping(true);
        server.tick(1);
        // One of two asleep with multiplier 2.0 doubles the plug-in's part from 40 to 80: 14041 +
        // 81 = 14122.
        assertEquals(14041 + 1 + 40 + 40, world.getTime());
    }

    @Test
    void nightIsSkippedOnlyWhenShareAndCountAreBothMet() throws Exception {
        start("sleepPercentage: 0.5\nminSleeping: 4\nnightEnd: 23000\n");
        List<Player> players = new ArrayList<>();
        for(int i = 0; i < 10; i++) {
            players.add(join("p" + i, i < 6 ? world : server.loadWorld("nether")));
        }
        world.setTime(14000);
        // Three of the six in world asleep is a share of 0.5, enough, but 3 is under minSleeping
        // 4, so the bar stays.
        players.subList(0, 3).forEach(player -> player.setSleeping(true));
        server.tick(1);
        assertNotNull(bar(players.get(0)));

        // With the four from the nether moved in, 4 asleep meets the count but 4/10 is under the
        // share.
        players.subList(6, 10).forEach(player -> server.join(player, world));
        players.get(3).setSleeping(true);
        server.tick(1);
        assertNotNull(bar(players.get(0)));

        // Five of ten is exactly 0.5 and 5 is at least 4, so the night is skipped to the tick
        // after nightEnd 23000 and the bar goes.
        players.get(4).setSleeping(true);
        server.tick(1);
        assertEquals(23001, world.getTime());
        assertNull(bar(players.get(0)));
    }

    @Test
    void stopRemovesTheBarsAndTheTask() throws Exception {
        start(null);
        Player alice = join("alice", world);
        world.setTime(14000);
        server.tick(1);
        assertNotNull(bar(alice));
        // Server.stop only calls onDisable, so the plug-in removes bar and task there: the next
        // tick adds only the Server's 1, after the earlier 1 + 35, the default nightSpeed.
        server.stop();
        assertNull(bar(alice));
        server.tick(1);
        assertEquals(14000 + 1 + 35 + 1, world.getTime());
        assertNull(bar(alice));
    }

    @Test
    void reloadNeedsThePermissionAndRebuildsTheBars() throws Exception {
        Path file = start("barColor: RED\n");
        List<String> messages = new ArrayList<>();
        // pat is made directly rather than through the Server and records each message in order
        // instead of printing it.
        Player pat = new Player("pat") {
            @Override
            public void sendMessage(String message) {
                messages.add(message);
            }
        };
        Player alice = join("alice", world);
        World other = server.loadWorld("other");
        Player bob = join("bob", other);
        world.setTime(14000);
        other.setTime(14000);
        // The file changes before the denied attempt, so unchanged bars after it show that nothing
        // was reread: alice keeps RED and bob, in an unlisted world, has none.
        Files.writeString(file, "barTitle: '&anew'\nbarColor: NOPE\nworlds: [other]\n");
        server.dispatch(pat, "snoozebar reload");
        server.tick(1);
        assertEquals(BarColor.RED, bar(alice).getColor());
        assertNull(bar(bob));

        // As op, pat passes the reload permission; the new file moves the bar to other, turns &a
        // into the section-sign code, and the unknown colour name falls back to WHITE.
        pat.setOp(true);
        server.dispatch(pat, "snoozebar reload");
        server.tick(1);
        assertNull(bar(alice));
        assertEquals("\u00a7anew", bar(bob).getTitle());
        assertEquals(BarColor.WHITE, bar(bob).getColor());
        // The misspelt argument makes the executor return false, so the Server sends the usage,
        // here /snoozebar reload.
        server.dispatch(pat, "snoozebar relaod");
        assertEquals(List.of("\u00a7cPermission denied!", "\u00a7aReloaded configuration!", "/snoozebar reload"), messages);
    }

    private static double progressAt(World world, long time) {
        world.setTime(time);
        return SnoozeBar.nightProgress(world);
    }

    @Test
    void timeRules() {
        World clock = new World("clock");
        // Config's static fields are set by hand, as no plug-in is enabled in this test.
        Config.nightStart = 13000;
        Config.nightEnd = 24000;
        // Both ends count as night; 18500 is 5500 of 11000 ticks in, hence 0.5, and after a night
        // ending at 24000 the day starts at 0.
        assertTrue(SnoozeBar.isNight(13000) && SnoozeBar.isNight(24000) && SnoozeBar.isDay(12999));
        assertEquals(0.0, progressAt(clock, 13000));
        assertEquals(0.5, progressAt(clock, 18500));
        assertEquals(0, SnoozeBar.dayTime());

        // This night wraps past midnight: 20000 to 2000 lasts 4000 + 2000 = 6000 ticks, so 23000
        // is 3000 in (0.5), 1000 is 5000 in, and day resumes at 2001.
        Config.nightStart = 20000;
        Config.nightEnd = 2000;
        assertTrue(SnoozeBar.isNight(20000) && SnoozeBar.isNight(2000) && SnoozeBar.isDay(19999) && SnoozeBar.isDay(2001));
        assertEquals(0.0, progressAt(clock, 20000));
        assertEquals(0.5, progressAt(clock, 23000));
        assertEquals(5000.0 / 6000, progressAt(clock, 1000));
        assertEquals(2001, SnoozeBar.dayTime());

        // 23990 + 35 = 24025, which the world keeps as 25.
        clock.setTime(23990);
        SnoozeBar.advanceNight(clock, 35);
        assertEquals(25, clock.getTime());
        clock.setTime(13500);
        assertEquals("7:30 PM 19:30", SnoozeBar.worldTime(clock) + " " + SnoozeBar.worldTime24(clock));
        // 18000 is 18 hours after 6:00, which is midnight: 12:00 AM and 00:00.
        clock.setTime(18000);
        assertEquals("12:00 AM 00:00", SnoozeBar.worldTime(clock) + " " + SnoozeBar.worldTime24(clock));
        // The replacement holds a dollar sign and a backslash, which come out as written rather
        // than as regex group or escape syntax.
        assertEquals("paid $1 \\o/", Message.create("paid <cost>").replace("cost", "$1 \\o/").str());
    }
}
