package app.api;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;

/**
 * Tells whether a config value names a boss bar style or colour.
 */
public final class BarValidator {
    private BarValidator() {}

    public static boolean isValidStyle(String style) {
        // The value must exactly match a constant name, case included, so null or lowercase values
        // are rejected.
        for (BarStyle value : BarStyle.values()) {
            if (value.name().equals(style)) return true;
        }
        return false;
    }

    public static boolean isValidColor(String color) {
        // Same rule as isValidStyle.
        for (BarColor value : BarColor.values()) {
            if (value.name().equals(color)) return true;
        }
        return false;
    }
}
