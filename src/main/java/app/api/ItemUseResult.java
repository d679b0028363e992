package app.api;

import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * What using an item did, and the item it leaves in the hand.
 */
public class ItemUseResult {
    public final Event.Result result;
    public final ItemStack item;

    /**
     * result is Bukkit's DENY, DEFAULT or ALLOW; item is the stack left in the hand.
     */
    public ItemUseResult(Event.Result result, ItemStack item) {
        this.result = result;
        this.item = item;
    }
}
