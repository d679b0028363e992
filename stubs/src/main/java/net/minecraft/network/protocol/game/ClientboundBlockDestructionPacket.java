// Stand-in for the server's ClientboundBlockDestructionPacket: the crack stage (0 to 9, else none) a client shows
// on a block as the breaking of an entity of the id.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;

public class ClientboundBlockDestructionPacket implements Packet<Object> {
    private int id;
    private BlockPos pos;
    private int progress;

    public int getId() {
        return id;
    }

    public BlockPos getPos() {
        return pos;
    }

    public int getProgress() {
        return progress;
    }
}
