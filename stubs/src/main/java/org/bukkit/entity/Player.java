// Stand-in for a player: a command sender who can sleep, or be left out of sleep checks.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    private boolean sleeping;
    private boolean sleepingIgnored;

    public Player(String name) {
        super(name);
    }

    public boolean isSleeping() {
        return sleeping;
    }

    public void setSleeping(boolean sleeping) {
        this.sleeping = sleeping;
    }

    public boolean isSleepingIgnored() {
        return sleepingIgnored;
    }

    public void setSleepingIgnored(boolean sleepingIgnored) {
        this.sleepingIgnored = sleepingIgnored;
    }
}
