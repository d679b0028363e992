// Stand-in for the server's numeric tags: one number, whose boxed type (Byte, Integer, Double, ...) is the tag's type.
package net.minecraft.nbt;

public record NumericTag(Number getAsNumber) implements Tag {
    public static NumericTag valueOf(Number value) {
        return new NumericTag(value);
    }

    public int getAsInt() {
        // Truncates, so -1.5 gives -1; the server's double tag floors it to -2.
        return getAsNumber.intValue();
    }

    @Override
    public NumericTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return getAsNumber.toString();
    }
}
