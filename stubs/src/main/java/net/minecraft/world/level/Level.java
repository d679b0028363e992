// Stand-in for the server's Level: a world as the server's entities see it.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.world.entity.Entity;

public abstract class Level {
    public abstract ServerChunkCache getChunkSource();

    /** Tells the clients that see the entity of an event of it (a hurt, a death, an animation). */
    public abstract void broadcastEntityEvent(Entity entity, byte event);
}
