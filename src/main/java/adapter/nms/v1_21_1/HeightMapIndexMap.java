/*
 * Holds a lookup from Bukkit HeightMap ordinal to a small integer, filled once when the class
 * loads. Types not assigned keep the array default 0. Each assignment is guarded on its own, so a
 * constant missing from the running Bukkit version is skipped and does not stop class
 * initialization.
 */
package adapter.nms.v1_21_1;

import org.bukkit.HeightMap;

// Maps each Bukkit height map type (by ordinal) to a fixed index starting at 1
class HeightMapIndexMap {
    static final int[] HEIGHT_MAP_INDEX = new int[HeightMap.values().length];

    static {
        try {
            HEIGHT_MAP_INDEX[HeightMap.MOTION_BLOCKING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            HEIGHT_MAP_INDEX[HeightMap.MOTION_BLOCKING_NO_LEAVES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            HEIGHT_MAP_INDEX[HeightMap.OCEAN_FLOOR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            HEIGHT_MAP_INDEX[HeightMap.OCEAN_FLOOR_WG.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            HEIGHT_MAP_INDEX[HeightMap.WORLD_SURFACE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            HEIGHT_MAP_INDEX[HeightMap.WORLD_SURFACE_WG.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
