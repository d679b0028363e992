package app.api;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.jetbrains.annotations.Nullable;

/**
 * The break of a placed furniture as its actions see it; an action may cancel it.
 */
public class BreakContext extends Event implements Cancellable {
    /**
     * Null when no player broke it, so actions must check before using it.
     */
    @Nullable public final Player player;
    public final Entity entity;

    public BreakContext(@Nullable Player player, Entity entity) {
        this.player = player;
        this.entity = entity;
    }
}
