// Stand-in for the server's ClientboundUpdateTagsPacket: the server's tags sent to a client.
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

import java.util.List;
import java.util.Map;

public record ClientboundUpdateTagsPacket(Map<ResourceLocation, List<ResourceLocation>> tags) implements Packet<Object> {
}
