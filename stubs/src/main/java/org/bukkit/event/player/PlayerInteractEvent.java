// Stand-in for the Bukkit API's PlayerInteractEvent.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
    private final Action action;
    private final ItemStack item;
    private final Block clickedBlock;
    private final EquipmentSlot hand;
    private final BlockFace blockFace;
    /**
     * Starts at DEFAULT in this stub; Bukkit starts it at ALLOW, or at DENY when no block was
     * clicked.
     */
    private Result useClickedBlock = Result.DEFAULT;
    private Result useItemInHand = Result.DEFAULT;

    public PlayerInteractEvent(Player who, Action action, ItemStack item, Block clickedBlock, EquipmentSlot hand) {
        this(who, action, item, clickedBlock, BlockFace.SELF, hand);
    }

    public PlayerInteractEvent(Player who, Action action, ItemStack item, Block clickedBlock, BlockFace clickedFace, EquipmentSlot hand) {
        super(who);
        this.blockFace = clickedFace;
        this.action = action;
        this.item = item;
        this.clickedBlock = clickedBlock;
        this.hand = hand;
    }

    public Action getAction() {
        return action;
    }

    public ItemStack getItem() {
        return item;
    }

    public Block getClickedBlock() {
        return clickedBlock;
    }

    public BlockFace getBlockFace() {
        return blockFace;
    }

    public void setUseInteractedBlock(Result result) {
        this.useClickedBlock = result;
    }

    public Result useInteractedBlock() {
        return useClickedBlock;
    }

    public void setUseItemInHand(Result result) {
        this.useItemInHand = result;
    }

    public Result useItemInHand() {
        return useItemInHand;
    }

    public EquipmentSlot getHand() {
        return hand;
    }
}
