// Stand-in for the Bukkit API's ItemFrame.
package org.bukkit.entity;

import org.bukkit.Rotation;
import org.bukkit.block.BlockFace;

import org.bukkit.inventory.ItemStack;

public interface ItemFrame extends Entity {
    ItemStack getItem();

    void setItem(ItemStack item);

    Rotation getRotation();

    void setRotation(Rotation rotation);

    boolean setFacingDirection(BlockFace face, boolean force);
}
