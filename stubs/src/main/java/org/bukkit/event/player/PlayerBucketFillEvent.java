// Stand-in for the Bukkit API's PlayerBucketFillEvent.
package org.bukkit.event.player;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerBucketFillEvent extends PlayerBucketEvent {
    public PlayerBucketFillEvent(Player who, Block block, Material bucket, ItemStack itemInHand, EquipmentSlot hand) {
        // The bucket material is dropped; Bukkit returns it from getBucket.
        super(who, block, bucket, itemInHand, hand);
    }

    public PlayerBucketFillEvent(Player who, Block block, Block blockClicked, Material bucket, ItemStack itemInHand, EquipmentSlot hand) {
        super(who, block, blockClicked, bucket, itemInHand, hand);
    }
}
