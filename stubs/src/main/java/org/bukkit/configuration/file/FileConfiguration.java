// Stand-in for the Bukkit API's FileConfiguration: a root section that loads from and saves to a file.
package org.bukkit.configuration.file;

import org.bukkit.configuration.MemorySection;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;

public abstract class FileConfiguration extends MemorySection {
    protected FileConfiguration() {
        super(new LinkedHashMap<>());
    }

    /** The configuration read for the paths this one lacks. */
    public void setDefaults(MemorySection defaults) {
        this.defaults = defaults;
    }

    public abstract String saveToString();

    public abstract void loadFromString(String contents);

    public void save(File file) throws IOException {
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    public void load(File file) throws IOException {
        loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
    }
}
