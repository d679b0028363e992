package app.api;

import org.bukkit.entity.Player;

/**
 * A HUD trigger run every tick period for each online player; interval is the ticks since the last run.
 */
public interface HudTickTrigger {
    /**
     * This runs once per HUD for each player who doesn't bypass it. The interval equals
     * huds.tick-period.
     */
    void onTick(PlayerHud hud, Player player, int interval);

    /**
     * A copy for one player, since a trigger counts its own ticks.
     */
    Object clone();
}
