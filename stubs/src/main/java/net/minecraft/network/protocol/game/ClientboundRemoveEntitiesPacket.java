// Stand-in for the server's remove-entities packet.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundRemoveEntitiesPacket implements Packet<Object> {
    private final int[] entityIds;

    public ClientboundRemoveEntitiesPacket(int... entityIds) {
        // Keeps the caller's array as given, unlike the server's packet, which copies the ids into
        // a list.
        this.entityIds = entityIds;
    }

    public int[] getEntityIds() {
        return entityIds;
    }
}
