/*
 * Loads lang.yml as YAML and reads messages by key. read rethrows an IOException as unchecked;
 * getMessage returns whatever getString gives for the key.
 */
package dev.lone.itemsadder;

import org.bukkit.configuration.file.YamlConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The messages of lang.yml in the data folder.
 */
public class Lang extends YamlConfiguration {
    static Lang read(File file) {
        Lang lang = new Lang();
        try {
            lang.load(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return lang;
    }

    public String getMessage(String key) {
        return getString(key);
    }
}
