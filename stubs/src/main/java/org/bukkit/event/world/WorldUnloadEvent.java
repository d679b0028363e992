// Stand-in for the Bukkit API's WorldUnloadEvent.
package org.bukkit.event.world;

import org.bukkit.World;
import org.bukkit.event.Cancellable;

public class WorldUnloadEvent extends WorldEvent implements Cancellable {
    public WorldUnloadEvent(World world) {
        super(world);
    }
}
