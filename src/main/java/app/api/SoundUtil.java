package app.api;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.jetbrains.annotations.Nullable;

/**
 * Plays sounds at places in the world.
 */
public final class SoundUtil {
    private SoundUtil() {}

    /**
     * Does nothing for a null sound.
     */
    public static void playSound(Location location, @Nullable Sound sound, SoundCategory category, float volume, float pitch) {
        if (sound != null) location.getWorld().playSound(location, sound, category, volume, pitch);
    }
}
