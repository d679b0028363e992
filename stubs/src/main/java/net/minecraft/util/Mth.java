// Stand-in for the server's Mth: the angle and number helpers this plug-in calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /** The angle in -180..180. */
    public static int floor(double value) {
        return (int) Math.floor(value);
    }

    public static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) wrapped -= 360.0F;
        if (wrapped < -180.0F) wrapped += 360.0F;
        return wrapped;
    }

    /** The shortest turn from one angle to the other. */
    public static float degreesDifference(float from, float to) {
        return wrapDegrees(to - from);
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    /** The angle turned just enough to lie within maxDifference of the target. */
    public static float rotateIfNecessary(float angle, float target, float maxDifference) {
        float difference = degreesDifference(angle, target);
        float clamped = clamp(difference, -maxDifference, maxDifference);
        return target - clamped;
    }
}
