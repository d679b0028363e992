package dev.lone.itemsadder.api.Events;

import app.api.CustomBlockInstance;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * A player right-clicks a custom block; cancelled, the click does nothing.
 */
public class CustomBlockInteractEvent extends PlayerEvent implements Cancellable {
    /**
     * Nullable because a player may click with an empty hand.
     */
    @Nullable private final ItemStack item;
    /**
     * The custom block clicked.
     */
    public final CustomBlockInstance internal;

    /**
     * Only item may be null; internal is kept as passed and exposed as a public final field.
     */
    public CustomBlockInteractEvent(Player player, @Nullable ItemStack item, CustomBlockInstance internal) {
        // PlayerEvent keeps the player, so getPlayer() comes from there.
        super(player);
        this.item = item;
        this.internal = internal;
    }

    /**
     * The item in the clicking hand, or null.
     */
    @Nullable
    public ItemStack getItem() {
        return item;
    }
}
