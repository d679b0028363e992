// Stand-in for CraftBukkit 1.20.6's relocated CraftWorld: the unversioned CraftWorld implements it.
package org.bukkit.craftbukkit.v1_20_R4;

import net.minecraft.server.level.ServerLevel;

import org.bukkit.World;

public interface CraftWorld extends World {
    ServerLevel getHandle();
}
