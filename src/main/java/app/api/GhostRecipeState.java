package app.api;

import com.google.common.cache.Cache;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.entity.Player;

/**
 * Static front over the running version's MerchantFixHandler and the state it keeps per player.
 */
public final class GhostRecipeState {
    /**
     * This is the same cache object as MerchantFixHandler's static field, so both see the same
     * per-player state.
     */
    public static final Cache<Player, OfferState> cache = MerchantFixHandler.offerStateCache;
    /**
     * The players whose fixed merchant offers were just resent.
     */
    public static final Map<Player, Boolean> skipNext = Collections.synchronizedMap(new WeakHashMap<>());
    private static MerchantFixHandler instance;

    private GhostRecipeState() {}

    /**
     * The handler is loaded on first use and kept. When the running version has none, load gives
     * null and each call tries again.
     */
    public static synchronized MerchantFixHandler getInstance() {
        if (instance == null) instance = ImplementationLoader.load(MerchantFixHandler.class);
        return instance;
    }
}
