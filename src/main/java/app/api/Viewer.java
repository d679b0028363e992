package app.api;

import org.bukkit.entity.Player;

/**
 * A player who sees a custom entity's bones, from when they are shown to it until they are hidden.
 */
public class Viewer {
    public final Player player;
    private boolean active = true;

    public Viewer(Player player) {
        this.player = player;
    }

    public boolean isActive() {
        // Also false once the player is no longer valid, e.g. after logging out, even if
        // deactivate was never called.
        return active && player.isValid();
    }

    /**
     * Both kinds of update follow isActive. A subclass can narrow either one.
     */
    public boolean acceptsMoveUpdates() {
        return isActive();
    }

    public boolean acceptsDataUpdates() {
        return isActive();
    }

    public void deactivate() {
        active = false;
    }
}
