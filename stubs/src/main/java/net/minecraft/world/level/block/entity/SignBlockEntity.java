// Stand-in for the server's SignBlockEntity.
package net.minecraft.world.level.block.entity;

public class SignBlockEntity extends BlockEntity {
}
