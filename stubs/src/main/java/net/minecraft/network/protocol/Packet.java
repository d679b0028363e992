// Stand-in for the server's Packet type.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
