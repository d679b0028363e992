package app.api;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Provides functionality for detecting the biome of a given block, and assigning biomes to blocks.
 * Biome IDs are represented with a namespace (e.g. minecraft) and a string identifier of the biome (e.g. desert).
 * @param <T> The underlying type used to represent biomes.
 */
public interface BiomeAccess<T> {

    /**
     * Map a namespace and identifier to the underlying implementation.
     * @param namespace Namespace for the biome, e.g. minecraft.
     * @param identifier Identifier for the biome, e.g desert.
     * @return An object representing the biome
     */
    Object getBiomeBase(String namespace, String identifier);

    /**
     * If there is a system for getting biomes which gives us identifiers, get it here.
     * @param block The target block.
     * @return Identifier for the biome, e.g desert.
     * Returns null if this system is not applicable.
     */
    default String getBiomeName(Block block) {
        // Callers must treat null as "no identifier available" and fall back to another lookup.
        return null;
    }

    /**
     * Set the biome of the block at a given location in a given world.
     * @param block The target block to set the biome of.
     * @param namespace Namespace for the biome, e.g. minecraft.
     * @param identifier Identifier for the biome, e.g desert.
     */
    void setBiome(Block block, String namespace, String identifier);

    /**
     * Set the biome of the block at a given location.
     * @param location Location of the target block.
     * @param namespace Namespace for the biome, e.g. minecraft.
     * @param identifier Identifier for the biome, e.g desert.
     */
    void setBiome(Location location, String namespace, String identifier, boolean sync);

    /**
     * Force biome update to the player at a given chunk.
     * @param chunk Chunk to update.
     * @param player The target player.
     */
    void refreshChunk(Chunk chunk, Player player);

    /**
     * Force biome update to the player at the chunk containing the given block coordinates.
     * @param world Chunk's world
     * @param blockX X block coordinate inside the chunk
     * @param blockZ Z block coordinate inside the chunk
     * @param player The target player.
     */
    default void refreshChunkAt(World world, int blockX, int blockZ, Player player){
        // Shifting right by 4 divides by 16 rounding toward negative infinity, so block -1 maps to
        // chunk -1 and block 17 to chunk 1.
        Chunk chunk = world.getChunkAt(blockX >> 4, blockZ >> 4);
        refreshChunk(chunk, player);
    }
}
