// Stand-in for Vault's Chat service, as a chat plug-in provides it: holds each player's prefix and suffix.
package net.milkbowl.vault.chat;

import org.bukkit.entity.Player;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Chat {
    private final Map<UUID, String> prefixes = new HashMap<>();
    private final Map<UUID, String> suffixes = new HashMap<>();

    public String getPlayerPrefix(Player player) {
        return prefixes.getOrDefault(player.getUniqueId(), "");
    }

    public void setPlayerPrefix(Player player, String prefix) {
        prefixes.put(player.getUniqueId(), prefix);
    }

    public String getPlayerSuffix(Player player) {
        return suffixes.getOrDefault(player.getUniqueId(), "");
    }

    public void setPlayerSuffix(Player player, String suffix) {
        suffixes.put(player.getUniqueId(), suffix);
    }
}
