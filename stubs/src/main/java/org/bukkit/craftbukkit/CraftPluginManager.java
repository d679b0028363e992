// Stand-in for Bukkit's plugin manager: calls @EventHandler methods by priority and honours ignoreCancelled.
package org.bukkit.craftbukkit;

import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CraftPluginManager implements PluginManager {
    private record Handler(Listener listener, Plugin plugin, Class<? extends Event> type, EventPriority priority,
                           boolean ignoreCancelled, EventExecutor executor) {}

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final Map<String, Permission> permissions = new HashMap<>();

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public java.util.Collection<Plugin> getPlugins() {
        return plugins.values();
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        Plugin plugin = plugins.get(name);
        return plugin != null && plugin.isEnabled();
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        // There is no isEnabled check, so disabling a plugin twice fires PluginDisableEvent and
        // the cleanup again; Bukkit does nothing for a plugin that is already disabled.
        if (plugin instanceof JavaPlugin javaPlugin) javaPlugin.setEnabled(false);
        callEvent(new PluginDisableEvent(plugin));
        handlers.removeIf(h -> h.plugin == plugin);
        plugin.getServer().getScheduler().cancelTasks(plugin);
        plugin.getServer().getServicesManager().unregisterAll(plugin);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Class<?> type = listener.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                EventHandler settings = method.getAnnotation(EventHandler.class);
                if (settings == null || method.getParameterCount() != 1
                        || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
                method.setAccessible(true);
                registerEvent(method.getParameterTypes()[0].asSubclass(Event.class), listener, settings.priority(), (l, event) -> {
                    try {
                        method.invoke(l, event);
                    } catch (InvocationTargetException e) {
                        throw new IllegalStateException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }, plugin, settings.ignoreCancelled());
            }
        }
    }

    @Override
    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor,
                              Plugin plugin, boolean ignoreCancelled) {
        // Nothing checks that the plugin is enabled, where Bukkit throws
        // IllegalPluginAccessException when a disabled plugin registers a handler.
        handlers.add(new Handler(listener, plugin, event, priority, ignoreCancelled, executor));
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    public void unregisterAll(Listener listener) {
        handlers.removeIf(h -> h.listener == listener);
    }

    @Override
    public void callEvent(Event event) {
        for (Handler handler : List.copyOf(handlers)) {
            // Every event that is an instance of the handler's type reaches it, subclasses
            // included, while Bukkit keeps handlers in the HandlerList of the declared event
            // class.
            if (!handler.type.isInstance(event)) continue;
            if (handler.ignoreCancelled && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                handler.executor.execute(handler.listener, event);
            } catch (RuntimeException e) {
                Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not pass event " + event.getEventName()
                        + " to " + handler.plugin.getName(), e.getCause() != null ? e.getCause() : e);
            }
        }
    }

    @Override
    public Permission getPermission(String name) {
        return permissions.get(name.toLowerCase());
    }

    @Override
    public void addPermission(Permission permission) {
        if (permissions.putIfAbsent(permission.getName().toLowerCase(), permission) != null) {
            throw new IllegalArgumentException("The permission " + permission.getName() + " is already defined!");
        }
    }
}
