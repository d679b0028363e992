// Stand-in for the server's player action packet: a player digging, dropping or swapping. ProtocolLib builds it
// field by field.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.Packet;

public class ServerboundPlayerActionPacket implements Packet<Object> {
    private BlockPos pos;
    private Direction direction;
    private Action action;
    private int sequence;

    public BlockPos getPos() {
        return pos;
    }

    public Action getAction() {
        return action;
    }

    public enum Action {
        START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK, DROP_ALL_ITEMS, DROP_ITEM, RELEASE_USE_ITEM, SWAP_ITEM_WITH_OFFHAND
    }
}
