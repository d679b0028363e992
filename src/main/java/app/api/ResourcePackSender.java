package app.api;

import lonelibs.net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public interface ResourcePackSender {

    /**
     * sha1 may be null.
     */
    void sendResourcePack(Player player, String url, @Nullable String sha1, String hash, boolean forced, String internalName);

    @Deprecated
    void replaceServerResourcepack(String url, @Nullable String sha1, String hash, boolean forced, Component prompt);
}
