// Stand-in for the server's CompoundTag: named values, nested compounds among them.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Tag> values = new LinkedHashMap<>();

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

    /** The tag under the key, or null. */
    public Tag get(String key) {
        return values.get(key);
    }

    /** The nested compound, or a new empty one (not added) when missing. */
    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public void put(String key, Tag tag) {
        values.put(key, tag);
    }

    public String getString(String key) {
        return values.get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    public void putString(String key, String value) {
        values.put(key, StringTag.valueOf(value));
    }

    public int getInt(String key) {
        return values.get(key) instanceof NumericTag i ? i.getAsInt() : 0;
    }

    public void putInt(String key, int value) {
        values.put(key, NumericTag.valueOf(value));
    }

    public void putByte(String key, byte value) {
        values.put(key, NumericTag.valueOf(value));
    }

    /** A byte of 1 or 0. */
    public void putBoolean(String key, boolean value) {
        putByte(key, (byte) (value ? 1 : 0));
    }

    /** Adds the other compound's tags; where both hold a compound under a key, the two are merged in turn. */
    public CompoundTag merge(CompoundTag other) {
        other.values.forEach((key, tag) -> {
            if (tag instanceof CompoundTag nested && values.get(key) instanceof CompoundTag own) own.merge(nested);
            else values.put(key, tag.copy());
        });
        return this;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v.copy()));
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
        // Map form such as {a="x"}, not the server's SNBT.
        return values.toString();
    }
}
