// Stand-in for the server's ClientboundStopSoundPacket: stops a sound, by id, under a sound source.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

public record ClientboundStopSoundPacket(ResourceLocation name, String source) implements Packet<Object> {
}
