// Stand-in for the server's DataComponentType: the name of an item component and how its NBT form is read.
package net.minecraft.core.component;

import net.minecraft.nbt.Tag;

import java.util.function.Function;

public final class DataComponentType<T> {
    private final String name;
    private final Function<Tag, T> reader;

    /** A null reader: the stand-in reads no NBT form of this component. */
    DataComponentType(String name, Function<Tag, T> reader) {
        this.name = name;
        this.reader = reader;
    }

    public boolean isReadable() {
        return reader != null;
    }

    public T read(Tag tag) {
        return reader.apply(tag);
    }

    @Override
    public String toString() {
        return name;
    }
}
