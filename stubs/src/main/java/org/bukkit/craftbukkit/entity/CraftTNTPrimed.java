// Stand-in for CraftBukkit's lit TNT; the stand-in world never lets it explode.
package org.bukkit.craftbukkit.entity;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.TNTPrimed;

public class CraftTNTPrimed extends CraftEntity implements TNTPrimed {
    public CraftTNTPrimed(Location location) {
        super(EntityType.TNT, location);
    }
}
