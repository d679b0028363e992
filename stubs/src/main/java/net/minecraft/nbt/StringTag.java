// Stand-in for the server's StringTag: a text value.
package net.minecraft.nbt;

public record StringTag(String getAsString) implements Tag {
    public static StringTag valueOf(String value) {
        return new StringTag(value);
    }

    @Override
    public StringTag copy() {
        return this;
    }

    @Override
    public String toString() {
        // No escaping here, unlike the server's SNBT quoting.
        return '"' + getAsString + '"';
    }
}
