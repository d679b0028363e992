/*
 * Contract for sending, clearing and building action bar messages, with components typed as Object
 * so each platform implementation picks its own type.
 */
package app.api;

import org.bukkit.entity.Player;

public interface ActionBarHandler {
    void actionbar(Player player, String msg);
    void actionbar(Player player, Object component);
    void clearActionbar(Player player);
    Object createComponent(String msg);
    Object createComponent(String msg, int color);
    default boolean contains(Object component, String s) {
        return false;
    }
    String getMessageString(Object component);
}
