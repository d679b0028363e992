// Stand-in for the server's respawn packet, sent to a player who respawns or changes dimension; it carries nothing
// this plug-in reads.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundRespawnPacket implements Packet<Object> {
}
