// Stand-in for the Bukkit API's PlayerTeleportEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerTeleportEvent extends PlayerEvent implements Cancellable {
    public PlayerTeleportEvent(Player who) {
        super(who);
    }
}
