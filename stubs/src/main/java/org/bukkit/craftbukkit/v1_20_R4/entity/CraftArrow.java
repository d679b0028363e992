// Stand-in for CraftBukkit 1.20.6's relocated CraftArrow: the unversioned CraftArrow implements it.
package org.bukkit.craftbukkit.v1_20_R4.entity;

import net.minecraft.world.entity.projectile.Arrow;

public interface CraftArrow extends CraftEntity, org.bukkit.entity.Arrow {
    @Override
    Arrow getHandle();
}
