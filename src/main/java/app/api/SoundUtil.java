package app.api;

import org.bukkit.Location;
import org.bukkit.SoundCategory;

public final class SoundUtil {
    private SoundUtil() {}

    /**
     * Plays a sound by its key to the players near the location.
     */
    public static void play(Location location, String sound, SoundCategory category) {
        location.getWorld().playSound(location, sound, category, 1, 1);
    }
}
