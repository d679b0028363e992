// Stand-in for ProtocolLib's PacketListener: told of each packet of its types sent to or received from a player.
package com.comphenix.protocol.events;

public interface PacketListener {
    void onPacketSending(PacketEvent event);

    void onPacketReceiving(PacketEvent event);
}
