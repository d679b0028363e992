// Stand-in for the server's ServerChunkCache: only its chunk map.
package net.minecraft.server.level;

public class ServerChunkCache {
    public final ChunkMap chunkMap;

    public ServerChunkCache(ServerLevel level) {
        this.chunkMap = new ChunkMap(level);
    }
}
