package app.api;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * Scans of a chunk's block sections, and world keys, in the running server version.
 */
public interface ChunkScanner {
    boolean hasAntiXrayOn(World world);

    /**
     * The air blocks of the chunk at or below its surface, in the sections between the heights.
     */
    List<Block> getAllAirBlocksUnderground(Chunk chunk, int minY, int maxY);

    /**
     * The blocks of the chunk whose material custom blocks show as.
     */
    List<Location> getAllPossibleCustomBlock(Chunk chunk);

    /**
     * The note blocks in the column of the location.
     */
    List<Location> getAllNoteblocksPillar(Location centerBlockLocation);

    @Nullable
    Object getBiomeKeyNMS(Block block);

    Object bukkitKeyToNMS(NamespacedKey namespacedKey);
}
