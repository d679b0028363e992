// Stand-in for CraftBukkit 1.20.6's relocated CraftEntity: the unversioned CraftEntity implements it.
package org.bukkit.craftbukkit.v1_20_R4.entity;

import net.minecraft.world.entity.Entity;

public interface CraftEntity extends org.bukkit.entity.Entity {
    Entity getHandle();
}
