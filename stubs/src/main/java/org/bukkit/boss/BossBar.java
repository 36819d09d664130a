// Stand-in for a boss bar: its title, colour, style, progress and the players who see it.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.entity.Player;

public class BossBar {
    private final Set<Player> players = new LinkedHashSet<>();
    /**
     * Colour and style are fixed at construction here, while Bukkit's BossBar can change them with
     * setColor and setStyle.
     */
    private final BarColor color;
    private final BarStyle style;
    private String title;
    private double progress = 1.0;

    public BossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
        this.color = color;
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BarColor getColor() {
        return color;
    }

    public BarStyle getStyle() {
        return style;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        if (progress < 0.0 || progress > 1.0) {
            throw new IllegalArgumentException("progress " + progress);
        }
        this.progress = progress;
    }

    public void addPlayer(Player player) {
        players.add(player);
    }

    public void removePlayer(Player player) {
        players.remove(player);
    }

    public void removeAll() {
        players.clear();
    }

    public List<Player> getPlayers() {
        return new ArrayList<>(players);
    }
}
