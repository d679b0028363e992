package app.api;

import dev.lone.itemsadder.Main;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Runs the plug-in's tasks on the server scheduler.
 */
public final class Scheduler {
    /**
     * The repeating tasks, by the class that started them.
     */
    private static final Map<Class<?>, List<BukkitTask>> timers = new HashMap<>();

    private Scheduler() {}

    public static BukkitTask runTask(Runnable task) {
        return Bukkit.getScheduler().runTask(Main.getInstance(), task);
    }

    /**
     * Runs the task off the server thread; once the plug-in is disabled no task can be scheduled,
     * so it runs at once.
     */
    public static BukkitTask runAsync(Runnable task) {
        if (!Main.getInstance().isEnabled()) {
            task.run();
            // No task is returned then, so callers must allow for null.
            return null;
        }
        return Bukkit.getScheduler().runTaskAsynchronously(Main.getInstance(), task);
    }

    public static BukkitTask runLater(Runnable task, long delayTicks) {
        return Bukkit.getScheduler().runTaskLater(Main.getInstance(), task, delayTicks);
    }

    /**
     * Runs the task every period ticks; removeTasks with the calling class cancels it.
     */
    public static BukkitTask runTimer(Consumer<BukkitTask> task, long delayTicks, long periodTicks) {
        // The array lets the lambda hand the task its own BukkitTask, so the task can cancel
        // itself once started[0] is set.
        BukkitTask[] started = new BukkitTask[1];
        started[0] = Bukkit.getScheduler().runTaskTimer(Main.getInstance(), () -> task.accept(started[0]), delayTicks, periodTicks);
        // The owner is the class that called runTimer, so removeTasks must be given that same
        // class.
        Class<?> owner = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
        timers.computeIfAbsent(owner, c -> new ArrayList<>()).add(started[0]);
        return started[0];
    }

    public static void removeTasks(Class<?> owner) {
        // The list is removed as well as cancelled, so a second call does nothing.
        List<BukkitTask> tasks = timers.remove(owner);
        if (tasks != null) tasks.forEach(BukkitTask::cancel);
    }
}
