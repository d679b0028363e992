// Stand-in for the server's ClientboundSoundPacket: a sound, by id, played at a place under a sound source.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

public record ClientboundSoundPacket(ResourceLocation sound, String source, double x, double y, double z, float volume,
                                     float pitch) implements Packet<Object> {
}
