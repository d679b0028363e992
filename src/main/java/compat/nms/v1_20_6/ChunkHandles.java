/*
 * Gets the internal LevelChunk behind a Bukkit chunk by casting it to CraftChunk and requesting
 * its handle at FULL status.
 */
package compat.nms.v1_20_6;

import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import org.bukkit.Chunk;
import org.bukkit.craftbukkit.v1_20_R4.CraftChunk;

public class ChunkHandles {
    public static LevelChunk getLevelChunk(Chunk chunk) {
        return (LevelChunk) ((CraftChunk) chunk).getHandle(ChunkStatus.FULL);
    }
}
