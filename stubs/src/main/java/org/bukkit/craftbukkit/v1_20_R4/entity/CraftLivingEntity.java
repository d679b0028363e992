// Stand-in for CraftBukkit 1.20.6's relocated CraftLivingEntity: the unversioned CraftLivingEntity implements it.
package org.bukkit.craftbukkit.v1_20_R4.entity;

import net.minecraft.world.entity.LivingEntity;

public interface CraftLivingEntity extends CraftEntity, org.bukkit.entity.LivingEntity {
    @Override
    LivingEntity getHandle();
}
