// Stand-in for CraftBukkit's item frame.
package org.bukkit.craftbukkit.entity;

import org.bukkit.Rotation;
import org.bukkit.block.BlockFace;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.inventory.ItemStack;

public class CraftItemFrame extends CraftEntity implements ItemFrame {
    private ItemStack item = new ItemStack(Material.AIR);
    private Rotation rotation = Rotation.NONE;
    private BlockFace facing = BlockFace.SOUTH;

    public CraftItemFrame(Location location) {
        super(EntityType.ITEM_FRAME, location);
    }

    @Override
    public ItemStack getItem() {
        return item;
    }

    @Override
    public void setItem(ItemStack item) {
        this.item = item;
    }

    @Override
    public Rotation getRotation() {
        return rotation;
    }

    @Override
    public void setRotation(Rotation rotation) {
        this.rotation = rotation;
    }

    @Override
    public boolean setFacingDirection(BlockFace face, boolean force) {
        // This stub always succeeds. Bukkit returns false when force is off and the frame cannot
        // hang on that face.
        this.facing = face;
        return true;
    }
}
