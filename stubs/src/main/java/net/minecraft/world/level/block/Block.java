// Stand-in for the server's Block: a kind of block, known by its id, with its properties, default state and
// sounds. Shapes never change here, so a neighbour update keeps a state as it is.
package net.minecraft.world.level.block;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import java.util.List;

public class Block {
    private final String id;
    private final SoundType soundType;
    private final List<Property<?>> properties;
    private final BlockState defaultState;

    public Block(String id, SoundType soundType, Property<?>... properties) {
        this.id = id;
        this.soundType = soundType;
        this.properties = List.of(properties);
        this.defaultState = new BlockState(this);
    }

    /** The path of its id, e.g. "note_block". */
    public String getId() {
        return id;
    }

    public List<Property<?>> getProperties() {
        return properties;
    }

    public SoundType getSoundType() {
        return soundType;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    public BlockState updateShape(BlockState state, Direction direction, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        return state;
    }

    /** Sets the new state where it differs from the old. */
    public static void updateOrDestroy(BlockState oldState, BlockState newState, LevelAccessor level, BlockPos pos, int flags, int depth) {
        // The server destroys the block when the new state is air; this stub only sets it.
        if (!newState.equals(oldState)) level.setBlock(pos, newState, flags, depth);
    }

    @Override
    public String toString() {
        return "Block{minecraft:" + id + "}";
    }
}
