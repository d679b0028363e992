// Stand-in for the Bukkit API's dropped Item entity.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

import java.util.UUID;

public interface Item extends Entity {
    ItemStack getItemStack();

    void setItemStack(ItemStack stack);

    void setOwner(UUID owner);

    void setPickupDelay(int ticks);
}
