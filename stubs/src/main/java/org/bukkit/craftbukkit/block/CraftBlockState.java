// Stand-in for CraftBukkit's block state. A jukebox's state holds no vanilla record: the stand-in
// server plays none.
package org.bukkit.craftbukkit.block;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Jukebox;
import org.bukkit.inventory.ItemStack;

public class CraftBlockState implements Jukebox {
    private final Block block;

    public CraftBlockState(Block block) {
        this.block = block;
    }

    @Override
    public Block getBlock() {
        return block;
    }

    @Override
    public org.bukkit.block.data.BlockData getBlockData() {
        return block.getBlockData();
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public ItemStack getRecord() {
        return new ItemStack(Material.AIR);
    }
}
