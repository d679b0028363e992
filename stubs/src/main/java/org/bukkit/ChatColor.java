// Stand-in for the Bukkit API's ChatColor: only the colours this plug-in names, each written as its
// section-sign code.
package org.bukkit;

public enum ChatColor {
    WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
