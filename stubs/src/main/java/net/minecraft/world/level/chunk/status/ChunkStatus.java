// Stand-in for the server's ChunkStatus: how far a chunk is generated; the stand-in's chunks are always full.
package net.minecraft.world.level.chunk.status;

public class ChunkStatus {
    public static final ChunkStatus FULL = new ChunkStatus();
}
