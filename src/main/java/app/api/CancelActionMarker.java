package app.api;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * The "cancel" action: cancels the event that fired the trigger.
 */
public class CancelActionMarker implements ActionHandler {
    public static final String NAME = "cancel";

    @Override
    public void invoke(Event event, CustomItemBehavior item, ItemStack stack) {
        // Events that cannot be cancelled are left alone, so the action does nothing for them.
        if (event instanceof Cancellable cancellable) {
            cancellable.setCancelled(true);
        }
    }
}
