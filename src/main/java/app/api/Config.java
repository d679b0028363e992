package app.api;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Static flags read from config.yml when the plug-in enables.
 */
public final class Config {
    public static boolean loaded;

    private Config() {}

    public static void load(ConfigurationSection config) {
        loaded = true;
    }
}
