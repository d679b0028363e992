package app.api;

import org.bukkit.Chunk;

/**
 * Names a chunk by its world and coordinates, so that chunks of different worlds differ.
 */
public final class ChunkKeys
{
    private ChunkKeys() {}

    public static String key(Chunk chunk)
    {
        // Chunk coordinates rather than block ones, e.g. "world:3:-2".
        return chunk.getWorld().getName() + ":" + chunk.getX() + ":" + chunk.getZ();
    }
}
