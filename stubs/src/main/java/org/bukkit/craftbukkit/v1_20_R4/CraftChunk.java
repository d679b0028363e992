// Stand-in for CraftBukkit 1.20.6's relocated CraftChunk: the unversioned CraftChunk implements it.
package org.bukkit.craftbukkit.v1_20_R4;

import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import org.bukkit.Chunk;

public interface CraftChunk extends Chunk {
    ChunkAccess getHandle(ChunkStatus status);

    CraftWorld getCraftWorld();
}
