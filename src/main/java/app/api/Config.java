package app.api;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Static flags read from config.yml when the plug-in enables.
 */
public final class Config {
    public static boolean loaded;
    public static boolean durabilityEnabled;
    public static boolean trackingEnabled;

    private Config() {}

    public static void load(ConfigurationSection config) {
        durabilityEnabled = config.getBoolean("items.custom-durability");
        trackingEnabled = config.getBoolean("items.equipment-tracking");
        loaded = true;
    }
}
