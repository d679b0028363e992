// Stand-in for CraftBukkit's CraftJukebox: a jukebox's state over the inventory its world keeps for the block.
package org.bukkit.craftbukkit.block;

import org.bukkit.Material;
import org.bukkit.block.Jukebox;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CraftJukebox extends CraftBlockState implements Jukebox {
    public CraftJukebox(CraftBlock block) {
        super(block, block.getBlockData());
    }

    @Override
    public Inventory getInventory() {
        return ((CraftWorld) getBlock().getWorld()).getJukeboxInventory(getBlock());
    }

    /** A jukebox plays while it holds a disc. */
    @Override
    public boolean isPlaying() {
        return getInventory().getItem(0) != null;
    }

    @Override
    public ItemStack getRecord() {
        ItemStack record = getInventory().getItem(0);
        return record == null ? new ItemStack(Material.AIR) : record;
    }
}
