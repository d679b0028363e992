/*
 * Carries the hit player, the entity that struck, the item and the slot it sits in; armor is
 * worked out once from the slot when the event is built.
 */
package app.api;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * A player was hit while wearing or holding this custom item.
 */
public class PlayerDamagedByEntityEvent extends PlayerEvent {
    public final Entity damager;
    public final ItemStack item;
    public final boolean armor;
    public final EquipmentSlot slot;

    public PlayerDamagedByEntityEvent(Player player, Entity damager, ItemStack item, EquipmentSlot slot) {
        super(player);
        this.damager = damager;
        this.item = item;
        // Derived from the slot by ItemUtils.isArmorSlot, and both fields are final, so armor and
        // slot cannot drift apart.
        this.armor = ItemUtils.isArmorSlot(slot);
        this.slot = slot;
    }
}
