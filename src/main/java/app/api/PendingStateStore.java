package app.api;

import org.bukkit.entity.Player;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The window title, a server chat component, to send with a player's next opened window instead of its own.
 */
public final class PendingStateStore {
    /**
     * Weak keys: a player's title goes once its Player object is collected. The map is not
     * synchronized.
     */
    private static final Map<Player, Object> titles = new WeakHashMap<>();

    private PendingStateStore() {}

    public static void set(Player player, Object title) {
        titles.put(player, title);
    }

    /**
     * Leaves the title in place; clear removes it.
     */
    public static Object peek(Player player) {
        return titles.get(player);
    }

    public static void clear(Player player) {
        titles.remove(player);
    }
}
