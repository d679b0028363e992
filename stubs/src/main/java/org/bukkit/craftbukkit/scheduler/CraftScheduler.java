// Stand-in for CraftBukkit's scheduler: tasks run when the server ticks; async tasks run on the next tick too.
package org.bukkit.craftbukkit.scheduler;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class CraftScheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    private final class Task implements BukkitTask {
        final int id = nextId++;
        final Plugin owner;
        final Consumer<? super BukkitTask> body;
        final long period;
        long nextRun;
        boolean cancelled;

        Task(Plugin owner, Consumer<? super BukkitTask> body, long delay, long period) {
            this.owner = owner;
            this.body = body;
            this.period = period;
            this.nextRun = currentTick + Math.max(1, delay);
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public Plugin getOwner() {
            return owner;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private Task schedule(Plugin plugin, Consumer<? super BukkitTask> body, long delay, long period) {
        Task task = new Task(plugin, body, delay, period);
        tasks.add(task);
        return task;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, t -> task.run(), 0, -1);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, t -> task.run(), delay, -1);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        // Unlike CraftBukkit, which runs this on a worker thread, this stub runs it inside tick on
        // the caller's thread, just as runTask does.
        return schedule(plugin, t -> task.run(), 0, -1);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, t -> task.run(), delay, Math.max(1, period));
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        // Unlike CraftBukkit, which marks these tasks cancelled, this stub only drops them, so
        // their isCancelled still gives false.
        tasks.removeIf(t -> t.owner == plugin);
    }

    /** One server tick: runs every task that is due. */
    public void tick() {
        currentTick++;
        for (Task task : List.copyOf(tasks)) {
            if (task.cancelled || task.nextRun > currentTick) continue;
            task.body.accept(task);
            if (task.period > 0 && !task.cancelled) task.nextRun = currentTick + task.period;
            else tasks.remove(task);
        }
        tasks.removeIf(t -> t.cancelled);
    }
}
