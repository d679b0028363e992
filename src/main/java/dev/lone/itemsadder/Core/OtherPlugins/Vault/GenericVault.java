/*
 * Wraps a Vault Chat service and passes each prefix and suffix call straight to it for the given
 * player. It keeps only the service it was built with and caches nothing.
 */
package dev.lone.itemsadder.Core.OtherPlugins.Vault;

import net.milkbowl.vault.chat.Chat;

import org.bukkit.entity.Player;

/**
 * Players' chat prefixes and suffixes, as a chat plug-in keeps them.
 */
public class GenericVault {
    private final Chat chat;

    public GenericVault(Chat chat) {
        this.chat = chat;
    }

    public String getPlayerPrefix(Player player) {
        return chat.getPlayerPrefix(player);
    }

    public void setPlayerPrefix(Player player, String prefix) {
        chat.setPlayerPrefix(player, prefix);
    }

    public String getPlayerSuffix(Player player) {
        return chat.getPlayerSuffix(player);
    }

    public void setPlayerSuffix(Player player, String suffix) {
        chat.setPlayerSuffix(player, suffix);
    }
}
