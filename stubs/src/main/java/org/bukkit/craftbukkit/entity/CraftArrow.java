// Stand-in for CraftBukkit's CraftArrow: an arrow over a server arrow, which a player may pick up as its item.
package org.bukkit.craftbukkit.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.projectile.Arrow;

import org.bukkit.Location;
import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

public class CraftArrow extends CraftProjectile implements org.bukkit.craftbukkit.v1_20_R4.entity.CraftArrow {
    public CraftArrow(Location location, ItemStack item) {
        super(EntityType.ARROW, location, null);
        getHandle().setPickupItemStack(CraftItemStack.asNMSCopy(item));
    }

    @Override
    protected Arrow createHandle(ServerLevel level) {
        return new Arrow(net.minecraft.world.entity.EntityType.byString("arrow"), level);
    }

    @Override
    public Arrow getHandle() {
        return (Arrow) super.getHandle();
    }

    @Override
    public ItemStack getItemStack() {
        return CraftItemStack.asBukkitCopy(getHandle().getPickupItemStackOrigin());
    }

    /**
     * This stub always reports ALLOWED. Bukkit reports the arrow's real pickup status, which can
     * also be DISALLOWED or CREATIVE_ONLY.
     */
    @Override
    public PickupStatus getPickupStatus() {
        return PickupStatus.ALLOWED;
    }
}
