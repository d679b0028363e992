// Stand-in for Citizens' DataKey: one place in the NPC storage, by its dotted path.
package net.citizensnpcs.api.util;

import org.bukkit.configuration.ConfigurationSection;

import java.util.ArrayList;
import java.util.List;

public class DataKey {
    private final ConfigurationSection root;
    private final String path;

    DataKey(ConfigurationSection root, String path) {
        this.root = root;
        this.path = path;
    }

    private String path(String key) {
        return key.isEmpty() ? path : path + "." + key;
    }

    public DataKey getRelative(String key) {
        return new DataKey(root, path(key));
    }

    /** The last part of the path. */
    public String name() {
        return path.substring(path.lastIndexOf('.') + 1);
    }

    public boolean keyExists(String key) {
        return root.contains(path(key));
    }

    public String getString(String key) {
        return root.getString(path(key));
    }

    public Object getRaw(String key) {
        return root.get(path(key));
    }

    public void setRaw(String key, Object value) {
        root.set(path(key), value);
    }

    /** The keys below this one whose names are numbers. */
    public Iterable<DataKey> getIntegerSubKeys() {
        List<DataKey> keys = new ArrayList<>();
        ConfigurationSection section = root.getConfigurationSection(path);
        if (section == null) return keys;
        for (String key : section.getKeys(false)) {
            if (key.matches("-?\\d+")) keys.add(getRelative(key));
        }
        return keys;
    }
}
