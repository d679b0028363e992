// Stand-in for the Bukkit API's ItemDisplay: only the members this plug-in calls.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

import org.bukkit.util.Transformation;

public interface ItemDisplay extends Entity {
    Transformation getTransformation();

    void setTransformation(Transformation transformation);

    void setInterpolationDelay(int ticks);

    void setInterpolationDuration(int ticks);

    ItemStack getItemStack();

    void setItemStack(ItemStack item);
}
