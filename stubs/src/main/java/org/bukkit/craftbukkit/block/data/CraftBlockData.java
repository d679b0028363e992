// Stand-in for CraftBukkit's block data: a view of a server block state; setters change the view's state only.
// Note blocks show their note and instrument. Text such as "chorus_plant[up=true]" is read into a state.
package org.bukkit.craftbukkit.block.data;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.properties.Property;

import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Levelled;
import org.bukkit.block.data.type.Fire;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.block.LiquidBlock;
import org.bukkit.block.data.type.NoteBlock;
import org.bukkit.craftbukkit.util.CraftMagicNumbers;

import java.util.Locale;

public class CraftBlockData implements BlockData, org.bukkit.craftbukkit.v1_20_R4.block.data.CraftBlockData {
    protected BlockState state;

    CraftBlockData(BlockState state) {
        this.state = state;
    }

    public static CraftBlockData fromData(BlockState state) {
        if (state.getBlock() instanceof FireBlock) return new CraftFire(state);
        if (state.getBlock() instanceof LiquidBlock) return new CraftLevelled(state);
        // Only fire, liquids and note blocks get a data class of their own in this stub;
        // CraftBukkit has one for many more block types.
        return state.getBlock() instanceof net.minecraft.world.level.block.NoteBlock ? new CraftNoteBlock(state) : new CraftBlockData(state);
    }

    /** The default state of a material. */
    public static CraftBlockData of(Material material) {
        return fromData(CraftMagicNumbers.getBlock(material).defaultBlockState());
    }

    /** "id" or "id[name=value,...]". */
    public static CraftBlockData parse(String text) {
        int open = text.indexOf('[');
        String id = open < 0 ? text : text.substring(0, open);
        BlockState state = CraftMagicNumbers.getBlock(Material.valueOf(id.replace("minecraft:", "").toUpperCase(Locale.ROOT))).defaultBlockState();
        if (open >= 0) {
            for (String pair : text.substring(open + 1, text.length() - 1).split(",")) {
                String[] nameValue = pair.split("=", 2);
                state = with(state, nameValue[0], nameValue[1]);
            }
        }
        return fromData(state);
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, String name, String value) {
        Block block = state.getBlock();
        for (Property<?> property : block.getProperties()) {
            if (property.getName().equals(name)) return set(state, property, value);
        }
        throw new IllegalArgumentException(block + " has no property " + name);
    }

    private static <T extends Comparable<T>> BlockState set(BlockState state, Property<T> property, String value) {
        return state.setValue(property, property.parse(value));
    }

    @Override
    public BlockState getState() {
        return state;
    }

    @Override
    public Material getMaterial() {
        return CraftMagicNumbers.getMaterial(state.getBlock());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CraftBlockData data && data.state.equals(state);
    }

    @Override
    public int hashCode() {
        return state.hashCode();
    }

    static final class CraftFire extends CraftBlockData implements Fire {
        CraftFire(BlockState state) {
            super(state);
        }

        @Override
        public int getAge() {
            return state.getValue(FireBlock.AGE);
        }

        @Override
        public void setAge(int age) {
            state = state.setValue(FireBlock.AGE, age);
        }
    }

    static final class CraftLevelled extends CraftBlockData implements Levelled {
        CraftLevelled(BlockState state) {
            super(state);
        }

        @Override
        public int getLevel() {
            return state.getValue(LiquidBlock.LEVEL);
        }

        @Override
        public void setLevel(int level) {
            state = state.setValue(LiquidBlock.LEVEL, level);
        }
    }

    static final class CraftNoteBlock extends CraftBlockData implements NoteBlock {
        CraftNoteBlock(BlockState state) {
            super(state);
        }

        @Override
        public Note getNote() {
            return new Note(state.getValue(net.minecraft.world.level.block.NoteBlock.NOTE));
        }

        @Override
        public void setNote(Note note) {
            state = state.setValue(net.minecraft.world.level.block.NoteBlock.NOTE, (int) note.getId());
        }

        /** The server's instruments are in Bukkit's order. */
        @Override
        public Instrument getInstrument() {
            return Instrument.values()[state.getValue(net.minecraft.world.level.block.NoteBlock.INSTRUMENT).ordinal()];
        }

        @Override
        public void setInstrument(Instrument instrument) {
            state = state.setValue(net.minecraft.world.level.block.NoteBlock.INSTRUMENT, NoteBlockInstrument.values()[instrument.ordinal()]);
        }
    }
}
