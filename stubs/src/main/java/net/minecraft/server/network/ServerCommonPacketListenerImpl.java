// Stand-in for the server's ServerCommonPacketListenerImpl: a player's connection, open until the player leaves.
package net.minecraft.server.network;

import net.minecraft.network.Connection;

public abstract class ServerCommonPacketListenerImpl {
    protected final Connection connection;

    protected ServerCommonPacketListenerImpl() {
        this.connection = new Connection((ServerGamePacketListenerImpl) this);
    }

    public boolean isDisconnected() {
        // Always false in this stub.
        return false;
    }
}
