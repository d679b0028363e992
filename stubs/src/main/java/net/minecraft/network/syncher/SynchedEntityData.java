// Stand-in for the server's SynchedEntityData: an entity's synced values, each with its default, and which changed
// since they were last packed.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;

public class SynchedEntityData {
    private final TreeMap<Integer, Object> defaults = new TreeMap<>();
    private final TreeMap<Integer, Object> values = new TreeMap<>();
    private final TreeMap<Integer, Boolean> dirty = new TreeMap<>();

    public <T> void define(EntityDataAccessor<T> accessor, T defaultValue) {
        defaults.put(accessor.id(), defaultValue);
        values.put(accessor.id(), defaultValue);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        return (T) values.get(accessor.id());
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        if (Objects.equals(values.put(accessor.id(), value), value)) return;
        dirty.put(accessor.id(), true);
    }

    /** The values changed since the last call, which are then no longer dirty. */
    public List<DataValue<?>> packDirty() {
        List<DataValue<?>> packed = new ArrayList<>();
        for (Integer id : dirty.keySet()) packed.add(new DataValue<>(id, values.get(id)));
        dirty.clear();
        return packed;
    }

    public List<DataValue<?>> getNonDefaultValues() {
        List<DataValue<?>> packed = new ArrayList<>();
        values.forEach((id, value) -> {
            if (!Objects.equals(defaults.get(id), value)) packed.add(new DataValue<>(id, value));
        });
        return packed;
    }

    /** One synced value as a packet carries it. */
    public record DataValue<T>(int id, T value) {
        public static <T> DataValue<T> create(EntityDataAccessor<T> accessor, T value) {
            return new DataValue<>(accessor.id(), value);
        }
    }
}
