/*
 * Hands listeners the player breaking a placed furniture, together with the world entity that
 * shows it and the furniture data behind it, both set once at construction.
 */
package dev.lone.itemsadder.api.Events;

import app.api.Furniture;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

/**
 * A player breaks a placed furniture; cancelled, it stays.
 */
public class FurnitureBreakEvent extends PlayerEvent implements Cancellable {
    public final Entity entity;
    public final Furniture furniture;

    public FurnitureBreakEvent(Player player, Entity entity, Furniture furniture) {
        super(player);
        this.entity = entity;
        this.furniture = furniture;
    }
}
