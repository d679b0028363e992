// Stand-in for CraftBukkit's CraftMob: a mob over a server mob.
package org.bukkit.craftbukkit.entity;

import net.minecraft.server.level.ServerLevel;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Mob;

public class CraftMob extends CraftLivingEntity implements Mob, org.bukkit.craftbukkit.v1_20_R4.entity.CraftMob {
    public CraftMob(EntityType type, Location location) {
        super(type, location);
    }

    @Override
    protected net.minecraft.world.entity.Mob createHandle(ServerLevel level) {
        return new net.minecraft.world.entity.Mob(net.minecraft.world.entity.EntityType.byString(getType().name()), level);
    }

    @Override
    public net.minecraft.world.entity.Mob getHandle() {
        return (net.minecraft.world.entity.Mob) super.getHandle();
    }
}
