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

    public static void play(Location location, String sound, SoundCategory category) {
        play(location, sound, category, 1, 1);
    }

    /**
     * Plays a sound by its key to the players near the location.
     */
    public static void play(Location location, String sound, SoundCategory category, float volume, float pitch) {
        location.getWorld().playSound(location, sound, category, volume, pitch);
    }

    /**
     * Stops the sound for the players near the location.
     */
    public static void stop(Location location, SoundCategory category, String sound) {
        for (org.bukkit.entity.Player player : PlayerTracker.getNearbyPlayers(location, 64)) player.stopSound(sound, category);
    }
}
