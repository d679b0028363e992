// Stand-in for CraftBukkit's creatures: a mob the world spawns by type.
package org.bukkit.craftbukkit.entity;

import org.bukkit.Location;
import org.bukkit.entity.Creature;
import org.bukkit.entity.EntityType;

public class CraftCreature extends CraftMob implements Creature {
    public CraftCreature(EntityType type, Location location) {
        super(type, location);
    }

    public static class Wither extends CraftCreature implements org.bukkit.entity.Wither {
        public Wither(Location location) {
            super(EntityType.WITHER, location);
        }
    }
}
