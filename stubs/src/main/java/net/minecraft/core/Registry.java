// Stand-in for the server's Registry: entries by id, each with its holder, the id of an entry, and its named tags.
package net.minecraft.core;

import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

public class Registry<T> {
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new LinkedHashMap<>();

    /** Adds the entry the supplier makes, unless the id has one. */
    public void register(ResourceLocation id, Supplier<T> entry) {
        byId.computeIfAbsent(id, key -> {
            T value = entry.get();
            ids.put(value, key);
            return new Holder.Reference<>(new ResourceKey<>(key), value);
        });
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) {
        return Optional.ofNullable(byId.get(key.location()));
    }

    /** Null for a value that is not an entry. */
    public ResourceLocation getKey(T value) {
        return ids.get(value);
    }

    /** The entry registered n-th, from 0, or null. */
    public T byId(int id) {
        return id < 0 || id >= byId.size() ? null : List.copyOf(byId.values()).get(id).value();
    }

    /** Names the values as the tag. */
    public void bindTag(TagKey<T> key, List<T> values) {
        List<Holder<T>> holders = new ArrayList<>();
        // Direct holders here, so unwrapKey on tag entries is empty; the server's tags hold
        // references.
        for (T value : values) holders.add(Holder.direct(value));
        tags.put(key, new HolderSet.Named<>(key, holders));
    }

    public Optional<HolderSet.Named<T>> getTag(TagKey<T> key) {
        return Optional.ofNullable(tags.get(key));
    }

    public Map<TagKey<T>, HolderSet.Named<T>> getTags() {
        return tags;
    }
}
