package app.api;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.jetbrains.annotations.Nullable;

/**
 * The custom item in one of a player's equipment slots changed; either side may be null.
 */
public class EquipmentChangeEvent extends PlayerEvent {
    public final EquipmentSlot slot;
    @Nullable public final CustomItemBehavior previous;
    @Nullable public final CustomItemBehavior current;

    public EquipmentChangeEvent(EquipmentSlot slot, Player player, @Nullable CustomItemBehavior previous, @Nullable CustomItemBehavior current) {
        super(player);
        this.slot = slot;
        this.previous = previous;
        this.current = current;
    }

    /**
     * Fires this event; a custom item that left the main hand is also unheld.
     */
    public void run() {
        // The change event fires first, then the unheld event. The unheld event carries the
        // previous behavior's stack, and it fires whether or not the change was cancelled.
        EventUtil.call(this);
        if (slot == EquipmentSlot.HAND && previous != null) {
            EventUtil.call(new ItemUnheldEvent(getPlayer(), previous.getItemStack()));
        }
    }
}
