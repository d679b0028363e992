// Stand-in for the server's BlockEntity: the data a block keeps beside its state.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
