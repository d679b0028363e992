// Stand-in for the server's ServerChunkCache: its chunk map and the world's generator.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.lighting.LevelLightEngine;

/**
 * Holds one chunk map, generator and light engine per cache.
 */
public class ServerChunkCache {
    public final ChunkMap chunkMap;
    private final ChunkGenerator generator = new ChunkGenerator();
    private final LevelLightEngine lightEngine = new LevelLightEngine();

    public LevelLightEngine getLightEngine() {
        return lightEngine;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    public ServerChunkCache(ServerLevel level) {
        this.chunkMap = new ChunkMap(level);
    }
}
