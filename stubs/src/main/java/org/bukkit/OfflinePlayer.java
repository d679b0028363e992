// Stand-in for the Bukkit API's OfflinePlayer: a player known by name, online or not.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();
}
