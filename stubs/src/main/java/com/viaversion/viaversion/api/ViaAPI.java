// Stand-in for ViaVersion's API: the protocol each player's client speaks. The stand-in server's players all connect
// with the server's own version, so each speaks the protocol of that version.
package com.viaversion.viaversion.api;

import org.bukkit.Bukkit;

import java.util.UUID;

public class ViaAPI<T> {
    public int getPlayerVersion(UUID player) {
        return Bukkit.getServer().getBukkitVersion().startsWith("1.20.6") ? 766 : 767;
    }
}
