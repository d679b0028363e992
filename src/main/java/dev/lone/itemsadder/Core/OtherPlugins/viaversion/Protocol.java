package dev.lone.itemsadder.Core.OtherPlugins.viaversion;

import com.viaversion.viaversion.api.Via;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * The protocol of a player's client: ViaVersion's answer where it runs, else the server's own version.
 */
public final class Protocol {
    private Protocol() {}

    /**
     * Whether the player's client speaks a 1.16 protocol (735 to 754).
     */
    public static boolean is_1_16(Player player) {
        // Without ViaVersion, every player counts as on the server's version, e.g.
        // "1.16.5-R0.1-SNAPSHOT".
        if (!Bukkit.getPluginManager().isPluginEnabled("ViaVersion")) return Bukkit.getServer().getBukkitVersion().startsWith("1.16");
        int protocol = Via.getAPI().getPlayerVersion(player.getUniqueId());
        // Both ends are inclusive.
        return protocol >= 735 && protocol <= 754;
    }
}
