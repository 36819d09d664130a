// Stand-in for the Bukkit scheduler: repeating tasks, run by the stand-in Server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long ticks;

    /** First run after delay ticks (0 too means the next tick), then every period ticks. */
    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(plugin, task, ticks + Math.max(delay, 1), period));
    }

    public void cancelTasks(JavaPlugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    public void tick() {
        ticks++;
        for (Task task : new ArrayList<>(tasks)) {
            if (ticks >= task.first && (ticks - task.first) % task.period == 0) {
                task.runnable.run();
            }
        }
    }

    private record Task(JavaPlugin plugin, Runnable runnable, long first, long period) {
    }
}
