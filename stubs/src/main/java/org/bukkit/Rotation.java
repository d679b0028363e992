// Stand-in for the Bukkit API's Rotation: an item frame's item turned in steps of 45 degrees.
package org.bukkit;

public enum Rotation {
    NONE, CLOCKWISE_45, CLOCKWISE, CLOCKWISE_135, FLIPPED, FLIPPED_45, COUNTER_CLOCKWISE, COUNTER_CLOCKWISE_45;

    public Rotation rotateClockwise() {
        return values()[(ordinal() + 1) % 8];
    }
}
