package app.api;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

/**
 * A HUD trigger run on a player's events; each trigger acts on the events it overrides.
 */
public interface HudEventTrigger {
    /**
     * These defaults do nothing. HudManager calls them for each HUD the player doesn't bypass.
     */
    default void onFoodLevelChange(PlayerHud hud, Player player, FoodLevelChangeEvent event) {
    }

    default void onRespawn(PlayerHud hud, Player player, PlayerRespawnEvent event) {
    }
}
