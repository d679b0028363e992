// Stand-in for the Bukkit API's Color.
package org.bukkit;

public record Color(int asRGB) {
    public static Color fromRGB(int rgb) {
        // Masks off higher bits, unlike Bukkit, which throws.
        return new Color(rgb & 0xFFFFFF);
    }
}
