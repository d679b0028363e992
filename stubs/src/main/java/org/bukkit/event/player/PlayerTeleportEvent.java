// Stand-in for the Bukkit API's PlayerTeleportEvent.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerTeleportEvent extends PlayerEvent implements Cancellable {
    private Location from;
    private Location to;

    /**
     * From and to stay null here; Bukkit has no constructor without them.
     */
    public PlayerTeleportEvent(Player who) {
        super(who);
    }

    public PlayerTeleportEvent(Player who, Location from, Location to) {
        super(who);
        this.from = from;
        this.to = to;
    }

    public Location getFrom() {
        return from;
    }

    public Location getTo() {
        return to;
    }
}
