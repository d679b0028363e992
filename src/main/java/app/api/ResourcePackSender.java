/*
 * Sends a resource pack offer to one player, with an optional pack id. The deprecated method takes
 * no player and a Component prompt.
 */
package app.api;

import lonelibs.net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public interface ResourcePackSender {

    /**
     * packId may be null.
     */
    void sendResourcePack(Player player, String url, @Nullable String packId, String hash, boolean forced, String prompt);

    @Deprecated
    void replaceServerResourcepack(String url, @Nullable String packId, String hash, boolean forced, Component prompt);
}
