// Stand-in for the server's DataComponentPredicate: the components a stack must hold, with those values.
package net.minecraft.core.component;

import net.minecraft.world.item.ItemStack;

import java.util.Objects;

public final class DataComponentPredicate {
    public static final DataComponentPredicate EMPTY = new DataComponentPredicate(new DataComponentMap(java.util.Map.of()));
    private final DataComponentMap expected;

    private DataComponentPredicate(DataComponentMap expected) {
        this.expected = expected;
    }

    public static DataComponentPredicate allOf(DataComponentMap map) {
        return new DataComponentPredicate(map);
    }

    public boolean test(ItemStack stack) {
        return expected.keySet().stream().allMatch(type -> Objects.equals(expected.get(type), stack.get(type)));
    }

    @SuppressWarnings("unchecked")
    public void applyTo(ItemStack stack) {
        for (DataComponentType<?> type : expected.keySet()) stack.set((DataComponentType<Object>) type, expected.get(type));
    }
}
