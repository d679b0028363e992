package dev.lone.itemsadder.api.Events;

import app.api.Furniture;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

/**
 * A player is about to place a furniture; cancelled, nothing is placed.
 */
public class FurniturePlaceEvent extends PlayerEvent implements Cancellable {
    /**
     * Only the furniture is given, because the event comes before anything is placed.
     */
    public final Furniture furniture;

    public FurniturePlaceEvent(Player player, Furniture furniture) {
        super(player);
        this.furniture = furniture;
    }
}
