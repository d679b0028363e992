/*
 * Holds a position whose three coordinates can be changed in place, one at a time or all together
 * through set.
 */
package app.api;

/**
 * A mutable position.
 */
public class PositionVector {
    public double x;
    public double y;
    public double z;

    public PositionVector(double x, double y, double z) {
        set(x, y, z);
    }

    public void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public PositionVector copy() {
        // A new object, so later changes to the copy leave this one unchanged.
        return new PositionVector(x, y, z);
    }
}
