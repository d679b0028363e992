package app.api;

import org.bukkit.Color;

import java.util.concurrent.ThreadLocalRandom;

public final class MathUtil2 {
    private MathUtil2() {}

    /**
     * A random int from min to max, both included.
     */
    public static int randomInt(int min, int max) {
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
        return Color.fromRGB(Integer.parseInt(hex.replace("#", ""), 16));
    }
}
