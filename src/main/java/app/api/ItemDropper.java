package app.api;

import org.bukkit.Location;
import org.bukkit.block.Biome;
import org.bukkit.inventory.ItemStack;

public final class ItemDropper {
    private ItemDropper() {}

    /**
     * "world x y z", for log messages.
     */
    public static String formatLocation(Location location) {
        return location.getWorld().getName() + " " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ();
    }

    public static void drop(Location location, ItemStack item) {
        location.getWorld().dropItem(location, item);
    }

    /**
     * Whether a biome has this name.
     */
    public static boolean isBiome(String name) {
        for (Biome biome : Biome.values()) {
            if (biome.name().equals(name)) return true;
        }
        return false;
    }
}
