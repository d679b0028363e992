package app.api;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs the registered methods for events that involve a custom item: it listens to each
 * registered event type and hands the event, the custom item and its stack on.
 */
public class EventRegistry implements Listener {
    private final Plugin plugin;
    private final CustomContentApi api;
    private final List<ActionRegistration<?>> registrations = new ArrayList<>();
    private final Set<Class<?>> listened = new HashSet<>();

    EventRegistry(Plugin plugin, CustomContentApi api) {
        this.plugin = plugin;
        this.api = api;
    }

    public <E extends Event> void register(ActionRegistration<E> registration) {
        registrations.add(registration);
        if (listened.add(registration.eventType)) {
            Bukkit.getPluginManager().registerEvent(registration.eventType, this, EventPriority.NORMAL,
                    (listener, event) -> fire(event), plugin, false);
        }
    }

    @SuppressWarnings("unchecked")
    private void fire(Event event) {
        ItemStack stack = stackOf(event);
        CustomItemBehavior item = api.getCustomItem(stack);
        if (item == null) return;
        for (ActionRegistration<?> registration : List.copyOf(registrations)) {
            if (registration.eventType.isInstance(event)) {
                ((ActionTarget<Event>) registration.target).invoke(event, item, stack);
            }
        }
    }

    /**
     * The stack an event is about.
     */
    @Nullable
    static ItemStack stackOf(Event event) {
        return null;
    }
}
