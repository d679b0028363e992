// Stand-in for the Bukkit API's EulerAngle.
package org.bukkit.util;

public record EulerAngle(double getX, double getY, double getZ) {
}
