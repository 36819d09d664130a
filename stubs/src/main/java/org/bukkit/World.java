// Stand-in for a loaded world: its name, its players and its time of day.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class World {
    private final String name;
    private final List<Player> players = new ArrayList<>();
    private long time;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Player> getPlayers() {
        return players;
    }

    public long getTime() {
        return time;
    }

    /** Kept within 0-23999 as the game does: 24000 reads back 0. */
    public void setTime(long time) {
        this.time = Math.floorMod(time, 24000L);
    }
}
