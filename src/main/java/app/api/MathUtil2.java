package app.api;

import java.util.concurrent.ThreadLocalRandom;

public final class MathUtil2 {
    private MathUtil2() {}

    /**
     * A random int from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }
}
