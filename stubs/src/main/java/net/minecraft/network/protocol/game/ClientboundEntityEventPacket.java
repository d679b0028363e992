// Stand-in for the server's entity event packet: an event (hurt, death, animation) of one entity.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundEntityEventPacket implements Packet<Object> {
    private final int entityId;
    private final byte eventId;

    public ClientboundEntityEventPacket(Entity entity, byte eventId) {
        this.entityId = entity.getId();
        this.eventId = eventId;
    }

    public int getEntityId() {
        return entityId;
    }

    public byte getEventId() {
        return eventId;
    }
}
