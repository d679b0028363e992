// Stand-in for the server's EntityBlock: a block that has a block entity.
package net.minecraft.world.level.block;

public interface EntityBlock {
}
