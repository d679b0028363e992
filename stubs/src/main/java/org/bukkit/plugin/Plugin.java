// Stand-in for the Bukkit API's Plugin: only the members this plug-in calls.
package org.bukkit.plugin;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

import java.io.File;
import java.util.logging.Logger;

public interface Plugin {
    String getName();

    File getDataFolder();

    FileConfiguration getConfig();

    void saveResource(String resourcePath, boolean replace);

    Logger getLogger();

    Server getServer();

    boolean isEnabled();

    PluginDescriptionFile getDescription();

    void onLoad();

    void onEnable();

    void onDisable();
}
