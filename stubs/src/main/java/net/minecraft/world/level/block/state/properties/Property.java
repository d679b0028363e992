// Stand-in for the server's block state Property: a named value of a block state.
package net.minecraft.world.level.block.state.properties;

public record Property<T extends Comparable<T>>(String name) {
}
