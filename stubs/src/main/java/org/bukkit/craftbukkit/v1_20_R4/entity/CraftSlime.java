// Stand-in for CraftBukkit 1.20.6's relocated CraftSlime: the unversioned CraftSlime implements it.
package org.bukkit.craftbukkit.v1_20_R4.entity;

import net.minecraft.world.entity.monster.Slime;

public interface CraftSlime extends CraftMob, org.bukkit.entity.Slime {
    @Override
    Slime getHandle();
}
