// Stand-in for the server's LiquidBlock: a block of a fluid, and the faces a fluid flows through.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

import com.google.common.collect.ImmutableList;

import net.minecraft.core.Direction;
import net.minecraft.world.level.material.Fluid;

public class LiquidBlock extends Block {
    public static final ImmutableList<Direction> POSSIBLE_FLOW_DIRECTIONS = ImmutableList.of(Direction.DOWN, Direction.SOUTH, Direction.NORTH, Direction.EAST, Direction.WEST);

    /** 0 for a source, 1 to 7 flowing, 8 and up falling. */
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);

    public final Fluid fluid;

    LiquidBlock(String id, int tickDelay) {
        super(id, SoundType.STONE, LEVEL);
        // Fixed here; server lava ticks faster in ultrawarm dimensions.
        fluid = new Fluid(id, tickDelay);
    }
}
