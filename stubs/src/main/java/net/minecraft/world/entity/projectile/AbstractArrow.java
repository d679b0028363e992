// Stand-in for the server's AbstractArrow: the item a player picks the arrow up as.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Entity {
    private ItemStack pickupItemStack;

    protected AbstractArrow(EntityType<?> type, Level level) {
        super(type, level);
    }

    protected ItemStack getPickupItem() {
        // The server's gives a copy; this stub returns the kept stack.
        return pickupItemStack;
    }

    public ItemStack getPickupItemStackOrigin() {
        return pickupItemStack;
    }

    public void setPickupItemStack(ItemStack pickupItemStack) {
        this.pickupItemStack = pickupItemStack;
    }
}
