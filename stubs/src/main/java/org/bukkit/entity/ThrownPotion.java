// Stand-in for the Bukkit API's ThrownPotion.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface ThrownPotion extends Projectile {
    ItemStack getItem();
}
