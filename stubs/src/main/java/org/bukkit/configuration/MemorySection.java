// Stand-in for the Bukkit API's MemorySection: a section over nested maps, with '.' separated paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected Map<String, Object> map;
    /** Read for a path this section lacks, or null. */
    protected MemorySection defaults;

    protected MemorySection(Map<String, Object> map) {
        this.map = map;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> parentOf(String path, boolean create) {
        Map<String, Object> current = map;
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = current.get(parts[i]);
            if (!(next instanceof Map)) {
                if (!create) return null;
                next = new LinkedHashMap<String, Object>();
                current.put(parts[i], next);
            }
            current = (Map<String, Object>) next;
        }
        return current;
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('.') + 1);
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        collect(map, "", deep, keys);
        return keys;
    }

    @SuppressWarnings("unchecked")
    private static void collect(Map<String, Object> from, String prefix, boolean deep, Set<String> into) {
        for (Map.Entry<String, Object> e : from.entrySet()) {
            into.add(prefix + e.getKey());
            if (deep && e.getValue() instanceof Map) {
                collect((Map<String, Object>) e.getValue(), prefix + e.getKey() + ".", true, into);
            }
        }
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public Object get(String path) {
        return get(path, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object get(String path, Object def) {
        // An empty path here gives def or the defaults' value, while Bukkit returns the section
        // itself for an empty path.
        Map<String, Object> parent = parentOf(path, false);
        Object value = parent == null ? null : parent.get(last(path));
        if (value instanceof Map) {
            MemorySection section = new MemorySection((Map<String, Object>) value);
            if (defaults != null && defaults.get(path) instanceof MemorySection fallback) section.defaults = fallback;
            return section;
        }
        if (value == null && defaults != null) return defaults.get(path, def);
        return value == null ? def : value;
    }

    @Override
    public void set(String path, Object value) {
        Map<String, Object> parent = parentOf(path, true);
        if (value == null) parent.remove(last(path));
        else parent.put(last(path), value instanceof MemorySection s ? s.map : value);
    }

    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        // A nested section gives def here, while Bukkit returns toString of any non-null value, a
        // section included.
        return value == null || value instanceof MemorySection ? def : String.valueOf(value);
    }

    @Override
    public int getInt(String path) {
        return getInt(path, 0);
    }

    @Override
    public int getInt(String path, int def) {
        return get(path) instanceof Number n ? n.intValue() : def;
    }

    @Override
    public double getDouble(String path) {
        return getDouble(path, 0);
    }

    @Override
    public double getDouble(String path, double def) {
        return get(path) instanceof Number n ? n.doubleValue() : def;
    }

    @Override
    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean b ? b : def;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            // Every element, null included, goes through String.valueOf here, while Bukkit keeps
            // only strings and primitive wrappers and skips the rest.
            for (Object value : values) list.add(String.valueOf(value));
        }
        return list;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection s ? s : null;
    }
}
