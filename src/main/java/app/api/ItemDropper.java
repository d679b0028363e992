package app.api;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public final class ItemDropper {
    private ItemDropper() {}

    public static void drop(Location location, ItemStack item) {
        location.getWorld().dropItem(location, item);
    }
}
