// Stand-in for MythicMobs' MythicLineConfig: one line of a skill or drop config, "key{option=value;...} rest",
// its options read by name regardless of case.
package io.lumine.mythic.api.config;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MythicLineConfig {
    private final String line;
    private final String key;
    private final Map<String, String> options = new HashMap<>();

    public MythicLineConfig(String line) {
        this.line = line.trim();
        int open = this.line.indexOf('{');
        int space = this.line.indexOf(' ');
        int end = open >= 0 && (space < 0 || open < space) ? open : space;
        key = end < 0 ? this.line : this.line.substring(0, end);
        if (open >= 0 && open == end && this.line.indexOf('}') > open) {
            for (String option : this.line.substring(open + 1, this.line.indexOf('}')).split(";")) {
                String[] pair = option.split("=", 2);
                if (pair.length == 2) options.put(pair[0].trim().toLowerCase(Locale.ROOT), pair[1].trim());
            }
        }
    }

    public String getLine() {
        return line;
    }

    public String getKey() {
        return key;
    }

    /** The option's value, or null when the line doesn't set it. */
    public String getString(String name) {
        return options.get(name.toLowerCase(Locale.ROOT));
    }

    /** The value of the first of the names that the line sets, or null. */
    public String getString(String[] names) {
        return getString(names, null);
    }

    public String getString(String[] names, String def) {
        for (String name : names) {
            String value = getString(name);
            if (value != null) return value;
        }
        return def;
    }

    /** The option as a number, 0 when unset. */
    public int getInteger(String name) {
        String value = getString(name);
        return value == null ? 0 : Integer.parseInt(value);
    }

    /** The option as a flag, false when unset. */
    public boolean getBoolean(String name) {
        return Boolean.parseBoolean(getString(name));
    }
}
