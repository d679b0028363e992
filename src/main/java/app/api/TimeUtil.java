/*
 * Wraps the JVM's monotonic nanosecond clock for measuring elapsed time.
 */
package app.api;

public final class TimeUtil {
    private TimeUtil() {}

    public static long nanoTime() {
        return System.nanoTime();
    }
}
