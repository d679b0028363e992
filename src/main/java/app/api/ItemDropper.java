package app.api;

import org.bukkit.Location;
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
}
