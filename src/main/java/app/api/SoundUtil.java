package app.api;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

/**
 * Plays and stops sounds at places in the world.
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
        // Volume 1 and pitch 1.
        play(location, sound, category, 1, 1);
    }

    /**
     * Plays a sound by its id.
     */
    public static void play(Location location, String sound, SoundCategory category, float volume, float pitch) {
        // Taking the sound as a string id lets sounds outside the Sound enum play.
        location.getWorld().playSound(location, sound, category, volume, pitch);
    }

    /**
     * Stops the sound for every player of the location's world.
     */
    public static void stop(Location location, SoundCategory category, String sound) {
        // Every player in the world gets the stop, wherever they are; the location only picks the
        // world.
        for (Player player : location.getWorld().getPlayers()) {
            player.stopSound(sound, category);
        }
    }
}
