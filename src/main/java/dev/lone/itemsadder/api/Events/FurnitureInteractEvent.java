package dev.lone.itemsadder.api.Events;

import app.api.Furniture;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

/**
 * A player uses a placed furniture; cancelled, none of its actions run.
 */
public class FurnitureInteractEvent extends PlayerEvent implements Cancellable {
    /**
     * The spawned entity that was used, kept beside the furniture it shows.
     */
    public final Entity entity;
    public final Furniture furniture;

    public FurnitureInteractEvent(Player player, Entity entity, Furniture furniture) {
        // PlayerEvent keeps the player who used it; both fields are final.
        super(player);
        this.entity = entity;
        this.furniture = furniture;
    }
}
