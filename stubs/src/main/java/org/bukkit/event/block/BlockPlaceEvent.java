// Stand-in for the Bukkit API's BlockPlaceEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends BlockEvent implements Cancellable {
    private final BlockState replacedState;
    private final Player player;
    private final ItemStack itemInHand;
    private final EquipmentSlot hand;
    private final Block placedAgainst;

    public BlockPlaceEvent(Block placed, Block placedAgainst, ItemStack itemInHand, Player player, EquipmentSlot hand) {
        super(placed);
        // Takes the replaced state from the placed block when the event is built, whereas Bukkit's
        // constructor is handed that state as an argument.
        this.replacedState = placed.getState();
        this.placedAgainst = placedAgainst;
        this.itemInHand = itemInHand;
        this.player = player;
        this.hand = hand;
    }

    /** Placed on top of the block below. */
    public BlockPlaceEvent(Block placed, ItemStack itemInHand, Player player, EquipmentSlot hand) {
        this(placed, placed.getRelative(org.bukkit.block.BlockFace.DOWN), itemInHand, player, hand);
    }

    public Block getBlockAgainst() {
        return placedAgainst;
    }

    public Block getBlockPlaced() {
        return block;
    }

    /** The block as it was when the event was made, before the placing. */
    public BlockState getBlockReplacedState() {
        return replacedState;
    }

    public Player getPlayer() {
        return player;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public EquipmentSlot getHand() {
        return hand;
    }
}
