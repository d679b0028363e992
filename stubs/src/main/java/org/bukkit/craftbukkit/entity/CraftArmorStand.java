// Stand-in for CraftBukkit's armor stand.
package org.bukkit.craftbukkit.entity;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;

public class CraftArmorStand extends CraftLivingEntity implements ArmorStand {
    private boolean canTick = true;

    public CraftArmorStand(Location location) {
        super(EntityType.ARMOR_STAND, location);
    }

    @Override
    public void setCanTick(boolean tick) {
        this.canTick = tick;
    }
}
