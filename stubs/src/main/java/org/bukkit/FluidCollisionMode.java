// Stand-in for the Bukkit API's FluidCollisionMode: whether a ray stops at fluids.
package org.bukkit;

public enum FluidCollisionMode {
    NEVER, SOURCE_ONLY, ALWAYS
}
