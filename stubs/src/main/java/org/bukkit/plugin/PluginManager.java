// Stand-in for the Bukkit API's PluginManager: only the members this plug-in calls.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);

    void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor,
                       Plugin plugin, boolean ignoreCancelled);

    void callEvent(Event event);

    Plugin getPlugin(String name);

    boolean isPluginEnabled(String name);

    void disablePlugin(Plugin plugin);

    Permission getPermission(String name);

    void addPermission(Permission permission);
}
