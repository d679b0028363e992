// Stand-in for CraftBukkit's CraftSlime: a slime over a server slime.
package org.bukkit.craftbukkit.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.Slime;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;

public class CraftSlime extends CraftMob implements org.bukkit.craftbukkit.v1_20_R4.entity.CraftSlime {
    public CraftSlime(Location location) {
        super(EntityType.SLIME, location);
    }

    @Override
    protected Slime createHandle(ServerLevel level) {
        return new Slime(net.minecraft.world.entity.EntityType.SLIME, level);
    }

    @Override
    public Slime getHandle() {
        return (Slime) super.getHandle();
    }

    @Override
    public int getSize() {
        return getHandle().getSize();
    }
}
