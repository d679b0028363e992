// Stand-in for the server's IntegerProperty: a number from min to max, min by default.
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty extends Property<Integer> {
    private final int max;

    private IntegerProperty(String name, int min, int max) {
        super(name, min);
        this.max = max;
    }

    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }

    @Override
    public Integer parse(String text) {
        int value = Integer.parseInt(text);
        if (value < getDefault() || value > max) throw new IllegalArgumentException(getName() + " out of range: " + value);
        return value;
    }
}
