package app.api;

import org.bukkit.Chunk;

/**
 * A chunk's coordinates packed in one number: x in the high half, z in the low half.
 */
public final class ChunkKeys {
    private ChunkKeys() {}

    public static long key(Chunk chunk) {
        return ((long) chunk.getX() << 32) | (chunk.getZ() & 0xFFFFFFFFL);
    }
}
