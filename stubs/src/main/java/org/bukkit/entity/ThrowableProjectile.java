// Stand-in for the Bukkit API's ThrowableProjectile.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface ThrowableProjectile extends Projectile {
    ItemStack getItem();
}
