// Stand-in for the server's BlockState: a block with a value for each of its properties. States are values:
// setValue gives a new one.
package net.minecraft.world.level.block.state;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.properties.Property;

import java.util.LinkedHashMap;
import java.util.Map;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    /** The block's default state. */
    public BlockState(Block block) {
        this.block = block;
        this.values = new LinkedHashMap<>();
        for (Property<?> property : block.getProperties()) values.put(property, property.getDefault());
    }

    private BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    /** Whether the server's block registry names the block in the tag. */
    public boolean is(TagKey<Block> tag) {
        return MinecraftServer.getServer().registryAccess().registryOrThrow(Registries.BLOCK).getTag(tag)
                .map(set -> set.contains(Holder.direct(block))).orElse(false);
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property.getName() + " in " + block);
        return (T) values.get(property);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property.getName() + " in " + block);
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        // Builds a new state on every call; the server hands back its one shared state for each
        // set of values, so comparing states by identity works there but not here.
        return new BlockState(block, changed);
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    public boolean isAir() {
        return block == Blocks.AIR || block == Blocks.CAVE_AIR || block == Blocks.VOID_AIR;
    }

    public boolean canBeReplaced() {
        // On the server fire and other blocks besides these plants can be replaced too; here they
        // cannot.
        return isAir() || liquid() || Blocks.isReplaceablePlant(block);
    }

    public boolean liquid() {
        return block == Blocks.WATER || block == Blocks.LAVA;
    }

    /** The instrument a note block above this block plays. */
    public NoteBlockInstrument instrument() {
        return Blocks.instrumentOf(block);
    }

    public SoundType getSoundType() {
        return block.getSoundType();
    }

    public BlockState updateShape(Direction direction, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        return block.updateShape(this, direction, neighbour, level, pos, neighbourPos);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockState state && state.block == block && state.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return block + values.toString();
    }
}
