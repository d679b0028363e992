// Stand-in for the Bukkit API's PlayerToggleSneakEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerToggleSneakEvent extends PlayerEvent implements Cancellable {
    public PlayerToggleSneakEvent(Player player) {
        super(player);
    }
}
