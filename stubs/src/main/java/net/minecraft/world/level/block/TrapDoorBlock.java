// Stand-in for the server's TrapDoorBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.Property;

public class TrapDoorBlock extends HorizontalDirectionalBlock {
    public static final Property<Half> HALF = new Property<>("half");
}
