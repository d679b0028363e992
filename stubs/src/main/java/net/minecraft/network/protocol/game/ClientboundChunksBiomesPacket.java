// Stand-in for the server's ClientboundChunksBiomesPacket: the biomes of chunks the client has, sent again.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.chunk.ChunkAccess;

import java.util.List;

public record ClientboundChunksBiomesPacket(List<ChunkAccess> chunks) implements Packet<Object> {
}
