package app.api;

import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

import java.util.function.Function;

/**
 * A method to run when an event of the given type involves a custom item.
 */
public class ActionRegistration<E extends Event> {
    final Class<E> eventType;
    final ActionTarget<E> target;
    /** The stack the method is about; by default the one the registry reads off the event. */
    final Function<E, ItemStack> stackOf;

    public ActionRegistration(Class<E> eventType, ActionTarget<E> target) {
        // With no stack reader, EventRegistry.stackOf picks the stack off the event.
        this(eventType, target, EventRegistry::stackOf);
    }

    /**
     * Pass a reader when the stack the method is about is not the one the registry would read off
     * the event.
     */
    public ActionRegistration(Class<E> eventType, ActionTarget<E> target, Function<E, ItemStack> stackOf) {
        this.eventType = eventType;
        this.target = target;
        this.stackOf = stackOf;
    }
}
