/*
 * Carries a kill to listeners: the killer, the killed entity and the item stack, all set once by
 * the constructor and never changed.
 */
package app.api;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * A player killed an entity holding this custom item.
 */
public class EntityKillEvent extends Event {
    public final Player killer;
    public final LivingEntity killed;
    public final ItemStack item;

    public EntityKillEvent(Player killer, LivingEntity killed, ItemStack item) {
        this.killer = killer;
        this.killed = killed;
        this.item = item;
    }
}
