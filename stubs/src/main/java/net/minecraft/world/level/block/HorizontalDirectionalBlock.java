// Stand-in for the server's HorizontalDirectionalBlock: a block facing one of the four sides.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.Property;

public class HorizontalDirectionalBlock extends Block {
    public static final Property<Direction> FACING = new Property<>("facing");
}
