package app.api;

import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Something run for an event on a custom item: an item's action, or a listener method handed to
 * the event registry.
 */
@FunctionalInterface
public interface ActionTarget<E extends Event> {
    /**
     * stack is the item stack the event concerns, and item is the behaviour of its custom item.
     */
    void invoke(E event, CustomItemBehavior item, ItemStack stack);
}
