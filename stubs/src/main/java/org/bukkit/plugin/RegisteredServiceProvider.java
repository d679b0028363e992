// Stand-in for the Bukkit API's RegisteredServiceProvider: one provider of a service, with its plug-in and priority.
package org.bukkit.plugin;

public record RegisteredServiceProvider<T>(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
    public T getProvider() {
        return provider;
    }

    public Plugin getPlugin() {
        return plugin;
    }
}
