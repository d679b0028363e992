// Stand-in for CraftBukkit's item display: its item and transformation; it is not rendered.
package org.bukkit.craftbukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Transformation;

public class CraftItemDisplay extends CraftEntity implements ItemDisplay {
    private ItemStack item = new ItemStack(Material.AIR);
    private Transformation transformation;

    public CraftItemDisplay(Location location) {
        super(EntityType.ITEM_DISPLAY, location);
    }

    @Override
    public ItemStack getItemStack() {
        return item;
    }

    @Override
    public void setItemStack(ItemStack item) {
        this.item = item;
    }

    @Override
    public Transformation getTransformation() {
        // In this stub this is null until it is set. Bukkit always reports the display's current
        // transformation.
        return transformation;
    }

    @Override
    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    /**
     * The two interpolation setters drop their value in this stub. Bukkit stores them on the
     * display.
     */
    @Override
    public void setInterpolationDelay(int ticks) {
    }

    @Override
    public void setInterpolationDuration(int ticks) {
    }
}
