package app.api;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * Reads a chunk's sections straight from the server: the blocks that may be custom blocks, the air
 * under the surface and the note blocks of one column. One adapter per server version.
 */
public interface ChunkScanner
{
    boolean hasAntiXrayOn(World world);

    List<Block> getAllAirBlocksUnderground(Chunk chunk, int minY, int maxY);

    List<Location> getAllPossibleCustomBlock(Chunk chunk);

    List<Location> getAllNoteblocksPillar(Location location);

    /**
     * Object, since the server's key class differs per version. Null is allowed.
     */
    @Nullable
    Object getBiomeKeyNMS(Block block);

    /**
     * Returns the server's own key type, as Object for the same reason.
     */
    Object bukkitKeyToNMS(NamespacedKey key);
}
