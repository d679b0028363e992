// Stand-in for the Bukkit API's SimpleServicesManager: the server's ServicesManager.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class SimpleServicesManager implements ServicesManager {
    private final List<RegisteredServiceProvider<?>> providers = new ArrayList<>();

    @Override
    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        // No ServiceRegisterEvent is called here, unlike Bukkit.
        providers.add(new RegisteredServiceProvider<>(service, provider, plugin, priority));
        providers.sort(Comparator.comparing((RegisteredServiceProvider<?> p) -> p.priority()).reversed());
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> Collection<RegisteredServiceProvider<T>> getRegistrations(Class<T> service) {
        List<RegisteredServiceProvider<T>> found = new ArrayList<>();
        for (RegisteredServiceProvider<?> p : providers) {
            if (p.service() == service) found.add((RegisteredServiceProvider<T>) p);
        }
        return found;
    }

    @Override
    public <T> T load(Class<T> service) {
        Collection<RegisteredServiceProvider<T>> found = getRegistrations(service);
        return found.isEmpty() ? null : found.iterator().next().getProvider();
    }

    @Override
    public void unregisterAll(Plugin plugin) {
        // Unlike Bukkit, no ServiceUnregisterEvent is called for the removed providers.
        providers.removeIf(p -> p.plugin() == plugin);
    }
}
