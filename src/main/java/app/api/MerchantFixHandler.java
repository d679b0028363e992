package app.api;

import com.comphenix.protocol.events.PacketEvent;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import org.bukkit.entity.Player;

/**
 * Fixes the merchant offers sent to a player so that trades take the custom items the player
 * holds; one per server version, reached through GhostRecipeState.
 */
public interface MerchantFixHandler {
    /**
     * Per player, where the vanilla trades end once extra offers were added for the player.
     */
    Cache<Player, OfferState> offerStateCache = CacheBuilder.newBuilder().weakKeys().build();

    /**
     * Implemented per server version and run for the merchant offers packet sent to the event's
     * player.
     */
    void handleClientboundMerchantOffersPacketNbtFix(PacketEvent event);

    /**
     * Forgets what was kept for the player's merchant window.
     */
    default void resetPlayer(Player player) {
        // The cache's weak keys compare by identity, so invalidate needs the same Player object
        // that was stored.
        offerStateCache.invalidate(player);
        GhostRecipeState.skipNext.remove(player);
    }
}
