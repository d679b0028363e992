// Stand-in for ProtocolLib's WrappedBlockData: a server block state.
package com.comphenix.protocol.wrappers;

import net.minecraft.world.level.block.state.BlockState;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.block.data.CraftBlockData;
import org.bukkit.craftbukkit.util.CraftMagicNumbers;

public record WrappedBlockData(BlockState getHandle) {
    public static WrappedBlockData createData(Material type) {
        return new WrappedBlockData(CraftMagicNumbers.getBlock(type).defaultBlockState());
    }

    public static WrappedBlockData createData(BlockData data) {
        return new WrappedBlockData(((CraftBlockData) data).getState());
    }

    public Material getType() {
        return CraftMagicNumbers.getMaterial(getHandle.getBlock());
    }
}
