package app.api;

import dev.lone.itemsadder.Main;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitTask;

/**
 * Runs the plug-in's tasks on the server scheduler.
 */
public final class Scheduler {
    private Scheduler() {}

    public static BukkitTask runTask(Runnable task) {
        return Bukkit.getScheduler().runTask(Main.getInstance(), task);
    }

    public static BukkitTask runLater(Runnable task, long delayTicks) {
        return Bukkit.getScheduler().runTaskLater(Main.getInstance(), task, delayTicks);
    }
}
