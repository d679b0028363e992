// Stand-in for the Bukkit API's BukkitScheduler: only the members this plug-in calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

import java.util.function.Consumer;

public interface BukkitScheduler {
    BukkitTask runTask(Plugin plugin, Runnable task);

    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

    void runTaskTimer(Plugin plugin, Consumer<? super BukkitTask> task, long delay, long period);

    void cancelTasks(Plugin plugin);
}
