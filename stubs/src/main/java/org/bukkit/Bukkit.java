// Stand-in for the Bukkit API's static entry point: hands each call on to the running stand-in Server.
package org.bukkit;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;

public final class Bukkit {
    static Server server;

    public static Server getServer() {
        return server;
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    public static BossBar createBossBar(String title, BarColor color, BarStyle style) {
        BossBar bar = new BossBar(title, color, style);
        server.getBossBars().add(bar);
        return bar;
    }
}
