// Stand-in for the Bukkit API's BoundingBox.
package org.bukkit.util;

public record BoundingBox(double getMinX, double getMinY, double getMinZ, double getMaxX, double getMaxY, double getMaxZ) {
    @Override
    public BoundingBox clone() {
        return this;
    }

    /** Grows each side by the amount; a negative amount shrinks it. */
    public BoundingBox expand(double amount) {
        // Bukkit's expand changes this box instead.
        return new BoundingBox(getMinX - amount, getMinY - amount, getMinZ - amount, getMaxX + amount, getMaxY + amount, getMaxZ + amount);
    }

    public boolean contains(BoundingBox other) {
        return getMinX <= other.getMinX && getMinY <= other.getMinY && getMinZ <= other.getMinZ
                && other.getMaxX <= getMaxX && other.getMaxY <= getMaxY && other.getMaxZ <= getMaxZ;
    }
}
