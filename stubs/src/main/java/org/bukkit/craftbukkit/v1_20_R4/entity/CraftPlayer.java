// Stand-in for CraftBukkit 1.20.6's relocated CraftPlayer: the unversioned CraftPlayer implements it.
package org.bukkit.craftbukkit.v1_20_R4.entity;

import net.minecraft.server.level.ServerPlayer;

import org.bukkit.entity.Player;

public interface CraftPlayer extends CraftLivingEntity, Player {
    @Override
    ServerPlayer getHandle();
}
