// Stand-in for CraftBukkit's armor stand: its helmet; how it shows is not rendered.
package org.bukkit.craftbukkit.entity;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;

public class CraftArmorStand extends CraftLivingEntity implements ArmorStand {
    private boolean canTick = true;
    private ItemStack helmet = new ItemStack(Material.AIR);

    public CraftArmorStand(Location location) {
        super(EntityType.ARMOR_STAND, location);
    }

    @Override
    public void setCanTick(boolean tick) {
        this.canTick = tick;
    }

    @Override
    public ItemStack getHelmet() {
        return helmet;
    }

    @Override
    public void setHelmet(ItemStack item) {
        this.helmet = item;
    }

    /**
     * This setter and the ones below it down to setBodyPose keep nothing in this stub. In Bukkit
     * each one changes the armor stand.
     */
    @Override
    public void setVisible(boolean visible) {
    }

    @Override
    public void setGravity(boolean gravity) {
    }

    @Override
    public void setSmall(boolean small) {
    }

    @Override
    public void setCollidable(boolean collidable) {
    }

    @Override
    public void setBasePlate(boolean basePlate) {
    }

    @Override
    public void setCanPickupItems(boolean pickup) {
    }

    @Override
    public void setRemoveWhenFarAway(boolean remove) {
    }

    @Override
    public void setInvulnerable(boolean invulnerable) {
    }

    @Override
    public void setSilent(boolean silent) {
    }

    @Override
    public void setBodyPose(EulerAngle pose) {
    }
}
