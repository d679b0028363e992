// Stand-in for CraftBukkit 1.20.6's relocated CraftWorld: the unversioned CraftWorld implements it.
package org.bukkit.craftbukkit.v1_20_R4;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;

import org.bukkit.TreeType;
import org.bukkit.World;

public interface CraftWorld extends World {
    ServerLevel getHandle();

    boolean generateTree(LevelAccessor level, ChunkGenerator generator, BlockPos pos, RandomSource random, TreeType type);
}
