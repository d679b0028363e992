// Stand-in for the Bukkit API's PlayerGameModeChangeEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerGameModeChangeEvent extends PlayerEvent implements Cancellable {
    /**
     * Bukkit also takes the new GameMode, which this stub lacks.
     */
    public PlayerGameModeChangeEvent(Player player) {
        super(player);
    }
}
