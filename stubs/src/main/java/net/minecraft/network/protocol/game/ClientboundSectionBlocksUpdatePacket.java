// Stand-in for the server's ClientboundSectionBlocksUpdatePacket: states a client shows in one section, each at
// a position packed in the section (x << 8 | z << 4 | y).
package net.minecraft.network.protocol.game;

import net.minecraft.core.SectionPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.state.BlockState;

public class ClientboundSectionBlocksUpdatePacket implements Packet<Object> {
    private SectionPos sectionPos;
    private short[] positions;
    private BlockState[] states;

    public SectionPos getSectionPos() {
        return sectionPos;
    }

    public short[] getPositions() {
        return positions;
    }

    public BlockState[] getStates() {
        return states;
    }
}
