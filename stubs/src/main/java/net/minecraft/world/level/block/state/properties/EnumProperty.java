// Stand-in for the server's EnumProperty: one of an enum's constants, the first by default.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;

public class EnumProperty<E extends Enum<E>> extends Property<E> {
    private final Class<E> type;

    private EnumProperty(String name, Class<E> type) {
        super(name, type.getEnumConstants()[0]);
        this.type = type;
    }

    public static <E extends Enum<E>> EnumProperty<E> create(String name, Class<E> type) {
        return new EnumProperty<>(name, type);
    }

    @Override
    public E parse(String text) {
        return Enum.valueOf(type, text.toUpperCase(Locale.ROOT));
    }
}
