package app.api;

import org.bukkit.Color;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Small maths helpers: random numbers, ranges, colours from hex text, and turning points about a
 * pivot, with angles in radians as the game uses them: yaw about the vertical axis (0 faces +z, a
 * quarter turn faces -x), pitch about the x axis (positive looks down).
 */
public final class MathUtil {
    private MathUtil() {}

    /**
     * Turns the point in place about the pivot, by the pitch first, then by the yaw.
     */
    public static void rotateAround(double[] point, double pivotX, double pivotY, double pivotZ, double pitch, double yaw) {
        // Pitch goes first, about the unturned x axis. In the other order it would tilt about an
        // axis the yaw had already turned.
        rotateAroundX(point, pivotY, pivotZ, pitch);
        double x = point[0] - pivotX, z = point[2] - pivotZ;
        double cos = Math.cos(yaw), sin = Math.sin(yaw);
        // A quarter turn takes (1,0,0) to (0,0,1) and (0,0,1) to (-1,0,0) about the pivot,
        // matching yaw's +z-to-−x sense.
        point[0] = pivotX + x * cos - z * sin;
        point[2] = pivotZ + x * sin + z * cos;
    }

    /**
     * Turns the point in place about the x axis through the pivot's y and z.
     */
    public static void rotateAroundX(double[] point, double pivotY, double pivotZ, double angle) {
        double y = point[1] - pivotY, z = point[2] - pivotZ;
        double cos = Math.cos(angle), sin = Math.sin(angle);
        // At a quarter turn, a point at (0,0,1) moves to (0,-1,0): a positive pitch tips the front
        // down.
        point[1] = pivotY + y * cos - z * sin;
        point[2] = pivotZ + y * sin + z * cos;
    }

    public static double abs(double value) {
        return Math.abs(value);
    }

    /**
     * A random int from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        // max + 1 makes max itself reachable. min above max, or max at Integer.MAX_VALUE, throws
        // IllegalArgumentException.
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }

    /**
     * Whether the value lies from min to max, both included.
     */
    public static boolean isInRange(int value, int min, int max) {
        return value >= min && value <= max;
    }

    /**
     * A colour from its hex RGB text, e.g. "ff7e7e".
     */
    public static Color parseColor(String hex) {
        // A "#" is stripped, so "#ff7e7e" and "ff7e7e" both give 255,126,126. A value above
        // ffffff, or text that is not hex, throws.
        return Color.fromRGB(Integer.parseInt(hex.replace("#", ""), 16));
    }
}
