package app.api;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.block.Biome;
import org.bukkit.inventory.ItemStack;

import java.util.ArrayList;
import java.util.List;

public final class ItemDropper {
    private ItemDropper() {}

    /**
     * "world x y z", for log messages.
     */
    public static String formatLocation(Location location) {
        return location.getWorld().getName() + " " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ();
    }

    /**
     * The chunks within the radius, in chunks, of the location's chunk, that one included.
     */
    public static List<Chunk> getNearbyChunks(Location location, int radius) {
        List<Chunk> chunks = new ArrayList<>();
        // Shifting right by 4 gives the chunk coordinate and rounds down for negatives too, e.g.
        // block -1 lies in chunk -1 and block 17 in chunk 1.
        int x = location.getBlockX() >> 4;
        int z = location.getBlockZ() >> 4;
        // A radius of 1 gives 9 chunks, (2r+1)²; a negative radius gives none.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) chunks.add(location.getWorld().getChunkAt(x + dx, z + dz));
        }
        return chunks;
    }

    public static void drop(Location location, ItemStack item) {
        location.getWorld().dropItem(location, item);
    }

    /**
     * Whether a biome has this name.
     */
    public static boolean isBiome(String name) {
        for (Biome biome : Biome.values()) {
            // The name must match the constant exactly, so "plains" does not match PLAINS.
            if (biome.name().equals(name)) return true;
        }
        return false;
    }
}
