package app.api;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.entity.Player;

/**
 * A server packet built through ProtocolLib; subclasses read and write its fields by name.
 */
public abstract class ClientPacket {
    protected final PacketContainer handle;
    protected final PacketType type;

    protected ClientPacket(PacketContainer handle, PacketType type) {
        this.handle = handle;
        this.type = type;
    }

    /**
     * Sends the wrapped packet to this one player through ProtocolLib. Write the fields before
     * calling it.
     */
    public void send(Player player) {
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, handle);
    }
}
