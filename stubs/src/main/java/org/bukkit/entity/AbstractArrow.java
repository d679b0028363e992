// Stand-in for the Bukkit API's AbstractArrow (Paper's getItemStack included).
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface AbstractArrow extends Projectile {
    ItemStack getItemStack();

    PickupStatus getPickupStatus();

    enum PickupStatus {
        DISALLOWED, ALLOWED, CREATIVE_ONLY
    }
}
