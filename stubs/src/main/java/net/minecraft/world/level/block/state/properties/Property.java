// Stand-in for the server's block state Property: a named value of a block state, read from text.
package net.minecraft.world.level.block.state.properties;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final T defaultValue;

    protected Property(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public T getDefault() {
        return defaultValue;
    }

    public abstract T parse(String text);
}
