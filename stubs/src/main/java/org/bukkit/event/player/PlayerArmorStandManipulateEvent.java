// Stand-in for the Bukkit API's PlayerArmorStandManipulateEvent.
package org.bukkit.event.player;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerArmorStandManipulateEvent extends PlayerInteractEntityEvent {
    private final ItemStack playerItem;
    private final ItemStack standItem;

    public PlayerArmorStandManipulateEvent(Player who, ArmorStand clicked, ItemStack playerItem, ItemStack standItem, EquipmentSlot hand) {
        super(who, clicked, hand);
        this.playerItem = playerItem;
        this.standItem = standItem;
    }

    @Override
    public ArmorStand getRightClicked() {
        return (ArmorStand) clickedEntity;
    }

    public ItemStack getPlayerItem() {
        return playerItem;
    }

    public ItemStack getArmorStandItem() {
        return standItem;
    }
}
