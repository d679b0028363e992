// Stand-in for the server's DataComponentMap: an item's components, by type.
package net.minecraft.core.component;

import java.util.Map;
import java.util.Set;

/**
 * The server's DataComponentMap is an interface, not a class.
 */
public final class DataComponentMap {
    private final Map<DataComponentType<?>, Object> components;

    public DataComponentMap(Map<DataComponentType<?>, Object> components) {
        this.components = Map.copyOf(components);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public Set<DataComponentType<?>> keySet() {
        return components.keySet();
    }
}
