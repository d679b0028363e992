// Stand-in for Citizens' Storage: the saved NPC data, held in memory.
package net.citizensnpcs.api.util;

import org.bukkit.configuration.file.YamlConfiguration;

public class Storage {
    private final YamlConfiguration root = new YamlConfiguration();

    public DataKey getKey(String path) {
        return new DataKey(root, path);
    }
}
