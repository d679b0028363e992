package app.api;

import org.bukkit.configuration.ConfigurationSection;
import org.jetbrains.annotations.Nullable;

/**
 * The item config the items were read from, read by path.
 */
public class ItemConfig {
    private final ConfigurationSection root;

    public ItemConfig(ConfigurationSection root) {
        this.root = root;
    }

    /**
     * Null where the path holds no value; the path uses the section's separator, a dot by default.
     */
    @Nullable
    public Object getValue(String path) {
        return root.get(path);
    }

    @Nullable
    public ConfigurationSection getSection(String path) {
        // Null where the path is missing or does not hold a section.
        return root.getConfigurationSection(path);
    }
}
