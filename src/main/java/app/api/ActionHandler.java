package app.api;

import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * One action of a custom item, run when its trigger fires.
 */
public interface ActionHandler extends ActionTarget<Event> {
    /**
     * All three entry points run the same invoke, so an action behaves alike whichever trigger
     * path calls it.
     */
    default void handle(Event event, CustomItemBehavior item, ItemStack stack) {
        invoke(event, item, stack);
    }

    /**
     * Runs the action on a used item; the item stays as it is.
     */
    default InteractResult handleInteract(Event event, CustomItemBehavior item, ItemStack stack) {
        invoke(event, item, stack);
        // The result carries no replacement stack, so the used item is left as it is.
        return new InteractResult(null);
    }

    default void handleAlt(Event event, CustomItemBehavior item, ItemStack stack) {
        invoke(event, item, stack);
    }
}
