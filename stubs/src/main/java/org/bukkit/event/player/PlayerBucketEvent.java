// Stand-in for the Bukkit API's PlayerBucketEvent.
package org.bukkit.event.player;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public abstract class PlayerBucketEvent extends PlayerEvent implements Cancellable {
    private final Block block;
    private final Block blockClicked;
    private ItemStack itemStack;
    private final EquipmentSlot hand;

    public PlayerBucketEvent(Player who, Block block, Material bucket, ItemStack itemInHand, EquipmentSlot hand) {
        this(who, block, block, bucket, itemInHand, hand);
    }

    /** The fluid goes into or comes from the block, next to the clicked one. */
    public PlayerBucketEvent(Player who, Block block, Block blockClicked, Material bucket, ItemStack itemInHand, EquipmentSlot hand) {
        // The bucket argument is dropped; the Bukkit API keeps it for getBucket.
        super(who);
        this.block = block;
        this.blockClicked = blockClicked;
        this.itemStack = itemInHand;
        this.hand = hand;
    }

    public Block getBlock() {
        return block;
    }

    public Block getBlockClicked() {
        return blockClicked;
    }

    /** The item in hand after the bucket is used. */
    public ItemStack getItemStack() {
        return itemStack;
    }

    public void setItemStack(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    public EquipmentSlot getHand() {
        return hand;
    }
}
