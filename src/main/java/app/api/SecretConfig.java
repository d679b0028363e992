package app.api;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

import java.io.File;

/**
 * A YAML file in the plug-in's data folder, read once when created. A missing file reads as empty;
 * none ships with the plug-in.
 */
public final class SecretConfig {
    private final YamlConfiguration yaml;

    /**
     * The three flags are passed by the caller; no caller shows what they mean, and this reader
     * does not use them.
     */
    public SecretConfig(Plugin plugin, boolean first, String fileName, boolean second, boolean third) {
        yaml = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), fileName));
    }

    public String getString(String path) {
        // Null when the path is not set.
        return yaml.getString(path);
    }
}
