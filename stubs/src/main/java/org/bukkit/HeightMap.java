// Stand-in for the Bukkit API's HeightMap.
package org.bukkit;

public enum HeightMap {
    MOTION_BLOCKING, WORLD_SURFACE
}
