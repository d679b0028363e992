// Stand-in for the server's SynchedEntityData: an entity's synced values, each with its default, and which changed
// since they were last packed.
package net.minecraft.network.syncher;

import net.minecraft.network.RegistryFriendlyByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;

public class SynchedEntityData {
    private final TreeMap<Integer, DataItem<?>> items = new TreeMap<>();

    public <T> void define(EntityDataAccessor<T> accessor, T defaultValue) {
        // An id that is already defined is silently replaced here, where the server throws.
        items.put(accessor.id(), new DataItem<>(accessor, defaultValue));
    }

    @SuppressWarnings("unchecked")
    public <T> DataItem<T> getItem(EntityDataAccessor<T> accessor) {
        return (DataItem<T>) items.get(accessor.id());
    }

    public <T> T get(EntityDataAccessor<T> accessor) {
        return getItem(accessor).getValue();
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        DataItem<T> item = getItem(accessor);
        // Unlike the server, a change here does not notify the entity.
        if (Objects.equals(item.getValue(), value)) return;
        item.setValue(value);
        item.dirty = true;
    }

    /** The values changed since the last call, which are then no longer dirty. */
    public List<DataValue<?>> packDirty() {
        // With nothing dirty this gives an empty list, where the server gives null.
        List<DataValue<?>> packed = new ArrayList<>();
        for (DataItem<?> item : items.values()) {
            if (!item.dirty) continue;
            item.dirty = false;
            packed.add(item.value());
        }
        return packed;
    }

    public List<DataValue<?>> getNonDefaultValues() {
        // With every value at its default this gives an empty list, where the server gives null.
        List<DataValue<?>> packed = new ArrayList<>();
        for (DataItem<?> item : items.values()) {
            if (!Objects.equals(item.initialValue, item.getValue())) packed.add(item.value());
        }
        return packed;
    }

    /** One synced value with its default. */
    public static class DataItem<T> {
        private final EntityDataAccessor<T> accessor;
        private final T initialValue;
        private T value;
        private boolean dirty;

        DataItem(EntityDataAccessor<T> accessor, T initialValue) {
            this.accessor = accessor;
            this.initialValue = initialValue;
            this.value = initialValue;
        }

        public EntityDataAccessor<T> getAccessor() {
            return accessor;
        }

        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }

        DataValue<T> value() {
            return new DataValue<>(accessor.id(), accessor.serializer(), value);
        }
    }

    /** One synced value as a packet carries it. */
    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
        public static <T> DataValue<T> create(EntityDataAccessor<T> accessor, T value) {
            return new DataValue<>(accessor.id(), accessor.serializer(), value);
        }

        /** Its id, its kind's id, then the value. */
        public void write(RegistryFriendlyByteBuf buf) {
            buf.writeByte(id);
            buf.writeVarInt(serializer.id());
            serializer.write(buf, value);
        }
    }
}
