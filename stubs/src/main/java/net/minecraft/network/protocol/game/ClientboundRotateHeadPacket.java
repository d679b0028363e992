// Stand-in for the server's head rotation packet: an entity's head yaw in 256 steps a turn. ProtocolLib builds it
// field by field.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundRotateHeadPacket implements Packet<Object> {
    private int entityId;
    private byte yHeadRot;

    public int getEntityId() {
        return entityId;
    }

    public byte getYHeadRot() {
        return yHeadRot;
    }
}
