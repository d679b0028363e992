// Stand-in for ProtocolLib's BlockPosition: a block's coordinates.
package com.comphenix.protocol.wrappers;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public record BlockPosition(int x, int y, int z) {
    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Vector toVector() {
        return new Vector(x, y, z);
    }

    public Location toLocation(World world) {
        return new Location(world, x, y, z);
    }
}
