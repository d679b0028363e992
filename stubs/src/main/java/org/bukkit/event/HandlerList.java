// Stand-in for the Bukkit API's HandlerList: only the static unregistration this plug-in calls.
package org.bukkit.event;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.CraftPluginManager;

public class HandlerList {
    public static void unregisterAll(Listener listener) {
        ((CraftPluginManager) Bukkit.getPluginManager()).unregisterAll(listener);
    }
}
