// Stand-in for the server's ClientboundLevelChunkWithLightPacket: a whole chunk, with its blocks, biomes and light.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.lighting.LevelLightEngine;

import java.util.BitSet;

public record ClientboundLevelChunkWithLightPacket(LevelChunk chunk, LevelLightEngine light, BitSet skyLight,
                                                  BitSet blockLight) implements Packet<Object> {
}
