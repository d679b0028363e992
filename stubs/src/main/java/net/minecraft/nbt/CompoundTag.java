// Stand-in for the server's CompoundTag: named values, nested compounds among them.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public Set<String> getAllKeys() {
        return values.keySet();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public void remove(String key) {
        values.remove(key);
    }

    /** The nested compound, or a new empty one (not added) when missing. */
    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public void put(String key, CompoundTag tag) {
        values.put(key, tag);
    }

    public String getString(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public int getInt(String key) {
        return values.get(key) instanceof Integer i ? i : 0;
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    /** Copies the other tag's values into this one; nested compounds are merged. */
    public CompoundTag merge(CompoundTag other) {
        other.values.forEach((k, v) -> {
            if (v instanceof CompoundTag tag && values.get(k) instanceof CompoundTag mine) mine.merge(tag);
            else values.put(k, v instanceof CompoundTag tag ? tag.copy() : v);
        });
        return this;
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof CompoundTag tag ? tag.copy() : v));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && values.equals(tag.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
