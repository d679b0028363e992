// Stand-in for the Bukkit API's BoundingBox.
package org.bukkit.util;

public record BoundingBox(double getMinX, double getMinY, double getMinZ, double getMaxX, double getMaxY, double getMaxZ) {
}
