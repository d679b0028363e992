package app.api;

import org.bukkit.World;

/**
 * The times of a Minecraft day, each from its start tick until the next one starts; ANY is no time.
 */
public enum TimeOfDay {
    ANY(-1),
    DAY(1000),
    NOON(6000),
    SUNSET(12000),
    NIGHT(13000),
    MIDNIGHT(18000),
    SUNRISE(23000);

    private final int startTick;

    TimeOfDay(int startTick) {
        this.startTick = startTick;
    }

    /**
     * The time of day the world is in; before DAY starts it is still SUNRISE.
     */
    public static TimeOfDay of(World world) {
        // Folds the time into one day. E.g. 500 is before DAY's 1000, so the result stays SUNRISE.
        long time = world.getTime() % 24000;
        TimeOfDay current = SUNRISE;
        // Relies on the values being declared in ascending tick order, since the last one reached
        // wins. E.g. 12500 gives SUNSET.
        for (TimeOfDay value : values()) {
            if (value != ANY && time >= value.startTick) current = value;
        }
        return current;
    }

    /**
     * Whether the world's time lies from the start of start to the start of end, over midnight too.
     */
    public static boolean isBetween(World world, TimeOfDay start, TimeOfDay end) {
        long time = world.getTime() % 24000;
        // E.g. DAY to SUNSET covers 1000 to 11999. NIGHT to DAY wraps over midnight and covers
        // 13000 and up, plus below 1000.
        if (start.startTick <= end.startTick) return time >= start.startTick && time < end.startTick;
        return time >= start.startTick || time < end.startTick;
    }
}
