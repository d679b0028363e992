// Stand-in for the Bukkit API's ServicesManager: plug-ins hand services to each other through it.
package org.bukkit.plugin;

import java.util.Collection;

public interface ServicesManager {
    <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority);

    /** The providers of the service, the highest priority first. */
    <T> Collection<RegisteredServiceProvider<T>> getRegistrations(Class<T> service);

    /** The provider of the service with the highest priority, or null. */
    <T> T load(Class<T> service);

    void unregisterAll(Plugin plugin);
}
