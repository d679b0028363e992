// Stand-in for the server's window content packet: every item of a window.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

import java.util.List;

public record ClientboundContainerSetContentPacket(int containerId, List<ItemStack> items) implements Packet<Object> {
}
