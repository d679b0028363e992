/*
 * Lazily constructed singleton whose first getSender call creates the instance and registers it as
 * an event listener with the plugin. Its ResourcePackSender comes from
 * ImplementationLoader.instantiate. sendResourcePack forwards every argument unchanged to that
 * sender.
 */
package app.api;

import dev.lone.itemsadder.Main;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.jetbrains.annotations.Nullable;

public final class ResourcePackManager implements Listener {
    private final ResourcePackSender sender = ImplementationLoader.instantiate(ResourcePackSender.class, true);
    private static ResourcePackManager instance;
    ResourcePackManager() {
        // Registration happens inside the constructor, so it runs only once, on the first
        // getSender call.
        EventUtil.register(this, Main.getInstance());
    }

    public static ResourcePackSender getSender() {
        if(instance == null) instance = new ResourcePackManager();
        return instance.sender;
    }

    public static void sendResourcePack(Player player, String url, @Nullable String packId, String hash, boolean forced, String prompt) {
        ResourcePackManager.getSender().sendResourcePack(player, url, packId, hash, forced, prompt);
    }
}
