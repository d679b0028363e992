package app.api;

import org.bukkit.event.Event;

/**
 * A method to run when an event of the given type involves a custom item.
 */
public class ActionRegistration<E extends Event> {
    final Class<E> eventType;
    final ActionTarget<E> target;

    public ActionRegistration(Class<E> eventType, ActionTarget<E> target) {
        this.eventType = eventType;
        this.target = target;
    }
}
