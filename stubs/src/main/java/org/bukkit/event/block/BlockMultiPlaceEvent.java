// Stand-in for the Bukkit API's BlockMultiPlaceEvent: a placed block that takes more than one block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class BlockMultiPlaceEvent extends BlockPlaceEvent {
    public BlockMultiPlaceEvent(Block placed, Block placedAgainst, ItemStack itemInHand, Player player, EquipmentSlot hand) {
        super(placed, placedAgainst, itemInHand, player, hand);
    }
}
