// Stand-in for CraftBukkit 1.20.6's relocated CraftMob: the unversioned CraftMob implements it.
package org.bukkit.craftbukkit.v1_20_R4.entity;

import net.minecraft.world.entity.Mob;

public interface CraftMob extends CraftLivingEntity, org.bukkit.entity.Mob {
    @Override
    Mob getHandle();
}
