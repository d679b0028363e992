package app.api;

import org.bukkit.Location;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;

/**
 * Plays and stops sounds by their id at places in the world.
 */
public final class SoundUtil {
    private SoundUtil() {}

    public static void play(Location location, String sound, SoundCategory category, float volume, float pitch) {
        location.getWorld().playSound(location, sound, category, volume, pitch);
    }

    /**
     * Stops the sound for every player of the location's world.
     */
    public static void stop(Location location, SoundCategory category, String sound) {
        for (Player player : location.getWorld().getPlayers()) {
            player.stopSound(sound, category);
        }
    }
}
