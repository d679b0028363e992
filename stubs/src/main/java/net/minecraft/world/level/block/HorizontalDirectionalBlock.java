// Stand-in for the server's HorizontalDirectionalBlock: a block facing one of the four sides.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;

public class HorizontalDirectionalBlock extends Block {
    /**
     * Allows every Direction, not just the server's four horizontal ones.
     */
    public static final EnumProperty<Direction> FACING = EnumProperty.create("facing", Direction.class);

    public HorizontalDirectionalBlock(String id, SoundType soundType, Property<?>... properties) {
        super(id, soundType, properties);
    }
}
