// Stand-in for the maker's fastnbt Version: the server versions in release order, and the running one.
package lonelibs.dev.lone.fastnbt.nms;

import org.bukkit.Bukkit;

public enum Version {
    v1_17_R1("1.17.1"),
    v1_19_R1("1.19"),
    v1_20_6("1.20.6"),
    v1_21("1.21"),
    v1_21_1("1.21.1");

    private final String minecraftVersion;

    Version(String minecraftVersion) {
        this.minecraftVersion = minecraftVersion;
    }

    /** The running server's version, read from Bukkit's "1.21.1-R0.1-SNAPSHOT"; null if unknown. */
    public static Version get() {
        String running = Bukkit.getServer().getBukkitVersion().split("-")[0];
        for (Version version : values()) {
            if (version.minecraftVersion.equals(running)) return version;
        }
        return null;
    }

    public static boolean isAtLeast(Version version) {
        Version running = get();
        return running != null && running.ordinal() >= version.ordinal();
    }
}
