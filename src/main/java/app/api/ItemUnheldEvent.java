package app.api;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;

/**
 * A custom item left the player's main hand.
 */
public class ItemUnheldEvent extends PlayerEvent {
    public final ItemStack item;

    /**
     * item is the custom item's stack that left the main hand.
     */
    public ItemUnheldEvent(Player player, ItemStack item) {
        super(player);
        this.item = item;
    }
}
