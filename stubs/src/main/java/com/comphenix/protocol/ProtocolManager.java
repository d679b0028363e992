// Stand-in for ProtocolLib's ProtocolManager: builds packets and sends them through the player's connection.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketContainer;

import net.minecraft.network.protocol.Packet;

import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class ProtocolManager {
    public PacketContainer createPacket(PacketType type) {
        return new PacketContainer(type);
    }

    public void sendServerPacket(Player receiver, PacketContainer packet) {
        ((CraftPlayer) receiver).getHandle().connection.send((Packet<?>) packet.getHandle());
    }
}
