// Stand-in for the Bukkit API's PlayerPortalEvent: a player enters a portal.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerPortalEvent extends PlayerEvent implements Cancellable {
    public PlayerPortalEvent(Player player) {
        super(player);
    }
}
