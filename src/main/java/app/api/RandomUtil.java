package app.api;

import org.bukkit.ChatColor;

/**
 * Small text helpers.
 */
final class RandomUtil {
    private RandomUtil() {}

    /**
     * A song's name as players read it: '&' colour codes become colours.
     */
    static String formatSoundName(String name) {
        // Only '&' followed by a colour or format code is translated: "&aSong" turns green, while
        // "R&B" stays as it is.
        return ChatColor.translateAlternateColorCodes('&', name);
    }
}
