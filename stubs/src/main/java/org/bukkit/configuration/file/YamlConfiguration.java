// Stand-in for the Bukkit API's YamlConfiguration, over snakeyaml.
package org.bukkit.configuration.file;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class YamlConfiguration extends FileConfiguration {
    private static Yaml yaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options);
    }

    @Override
    public String saveToString() {
        return map.isEmpty() ? "" : yaml().dump(map);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void loadFromString(String contents) {
        Object loaded = yaml().load(contents);
        map.clear();
        // Content whose top level is not a map leaves this configuration empty, where Bukkit
        // throws InvalidConfigurationException.
        if (loaded instanceof Map) {
            ((Map<Object, Object>) loaded).forEach((k, v) -> map.put(String.valueOf(k), stringKeys(v)));
        }
    }

    @SuppressWarnings("unchecked")
    private static Object stringKeys(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> copy = new LinkedHashMap<>();
        ((Map<Object, Object>) value).forEach((k, v) -> copy.put(String.valueOf(k), stringKeys(v)));
        return copy;
    }

    /** A missing file gives an empty configuration, as on the server. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            if (file.exists()) config.load(file);
        } catch (IOException e) {
            // Bukkit logs a failed read and still returns the configuration; this stub throws
            // instead.
            throw new UncheckedIOException(e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        StringBuilder text = new StringBuilder();
        try {
            char[] buffer = new char[4096];
            for (int n; (n = reader.read(buffer)) > 0; ) text.append(buffer, 0, n);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        config.loadFromString(text.toString());
        return config;
    }
}
