// Stand-in for the server's NbtOps: reads and builds NBT tags for Dynamic; maps are copied, never changed in place.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;

import java.util.Map;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    @Override
    public Tag emptyMap() {
        return new CompoundTag();
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public Tag createInt(int value) {
        return NumericTag.valueOf(value);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag string ? DataResult.success(string.getAsString()) : DataResult.error("Not a string: " + input);
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag number ? DataResult.success(number.getAsNumber()) : DataResult.error("Not a number: " + input);
    }

    @Override
    public DataResult<MapLike<Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag compound)) return DataResult.error("Not a map: " + input);
        return DataResult.success(() -> compound.getAllKeys().stream().map(key -> Map.entry(key, compound.get(key))));
    }

    @Override
    public DataResult<Tag> get(Tag input, String key) {
        return input instanceof CompoundTag compound && compound.contains(key) ? DataResult.success(compound.get(key)) : DataResult.error("No key " + key + " in " + input);
    }

    @Override
    public Tag set(Tag map, String key, Tag value) {
        CompoundTag copy = map instanceof CompoundTag compound ? compound.copy() : new CompoundTag();
        copy.put(key, value);
        return copy;
    }

    @Override
    public Tag remove(Tag input, String key) {
        if (!(input instanceof CompoundTag compound)) return input;
        CompoundTag copy = compound.copy();
        copy.remove(key);
        return copy;
    }

    @Override
    public DataResult<Tag> mergeToMap(Tag map, MapLike<Tag> values) {
        // Only a compound is taken here; the server's NbtOps also treats its end tag as an empty
        // map.
        if (!(map instanceof CompoundTag compound)) return DataResult.error("Not a map: " + map);
        CompoundTag copy = compound.copy();
        values.entries().forEach(entry -> copy.put(entry.getKey(), entry.getValue()));
        return DataResult.success(copy);
    }
}
