// Stand-in for the Bukkit API's PluginDescriptionFile: the plugin.yml keys the launcher reads.
package org.bukkit.plugin;

import org.bukkit.configuration.file.YamlConfiguration;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final List<String> commands;

    /**
     * Missing name, version or main give null here, while Bukkit's constructor throws
     * InvalidDescriptionException instead.
     */
    public PluginDescriptionFile(Reader reader) {
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(reader);
        this.name = yaml.getString("name");
        this.version = yaml.getString("version");
        this.main = yaml.getString("main");
        this.commands = yaml.isConfigurationSection("commands")
                ? new ArrayList<>(yaml.getConfigurationSection("commands").getKeys(false)) : List.of();
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public List<String> getCommands() {
        return commands;
    }
}
