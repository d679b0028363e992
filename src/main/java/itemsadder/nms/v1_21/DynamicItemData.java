/*
 * Holds one item stack as Mojang serialization Dynamic data while it is rebuilt from the old
 * layout (id, Count, tag) into the newer one (id, count, components). fromDynamic splits the input
 * into the id, the count, the tag map and everything else. Callers then pull fields out of the tag
 * with extractTagValue and the helpers built on it, and write them as components. toDynamic must
 * come last: what is still in the tag becomes the minecraft:custom_data component, and the other
 * leftover keys are merged back around the result.
 */
package itemsadder.nms.v1_21;

import com.mojang.serialization.Dynamic;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.OptionalDynamic;

import java.util.Optional;
import java.util.Set;
import java.util.function.UnaryOperator;

import net.minecraft.util.datafix.schemas.NamespacedSchema;

public class DynamicItemData  {

    private final String itemId;
    private final int itemCount;
    /**
     * Starts as an empty map and only grows through setComponent and the helpers that call it.
     */
    private Dynamic<?> components;
    private final Dynamic<?> remainderData;
    /**
     * Package-visible and mutable: each extraction replaces it with a copy lacking the key.
     */
    Dynamic<?> tagData;

    public DynamicItemData(String id, int count, Dynamic<?> data) {
        this.itemId = NamespacedSchema.ensureNamespaced(id);
        this.itemCount = count;
        this.components = data.emptyMap();
        this.tagData = data.get("tag").orElseEmptyMap();
        // Everything except tag; fromDynamic has already removed id and Count.
        this.remainderData = data.remove("tag");
    }

    public static Optional<DynamicItemData> fromDynamic(Dynamic<?> dynamic) {
        // apply2stable builds the object only when id is a string and Count is a number; if either
        // is missing or mistyped, result() is empty. A fractional Count is truncated by intValue.
        return dynamic.get("id")
                .asString()
                .apply2stable(
                        (id, count) -> new DynamicItemData(id, count.intValue(), dynamic.remove("id").remove("Count")),
                        dynamic.get("Count").asNumber()
                )
                .result();
    }

    public OptionalDynamic<?> extractTagValue(String key) {
        OptionalDynamic<?> tagValue = this.tagData.get(key);

        // The removal follows the read, so a key can be extracted only once; a second call returns
        // an absent value.
        this.tagData = this.tagData.remove(key);
        return tagValue;
    }

    public void setComponent(String key, Dynamic<?> value) {
        this.components = this.components.set(key, value);
    }

    public void setComponentIfPresent(String key, OptionalDynamic<?> value) {
        value.result().ifPresent((val) -> {
            this.components = this.components.set(key, val);
        });
    }

    /**
     * Moves fromKey out of the tag and puts it into value under toKey. Returns value unchanged
     * when fromKey is absent.
     */
    public Dynamic<?> withTagField(String fromKey, Dynamic<?> value, String toKey) {
        Optional<? extends Dynamic<?>> optional = this.extractTagValue(fromKey).result();

        return optional.isPresent() ? value.set(toKey, optional.get()) : value;
    }

    public void setComponentFromTag(String fromKey, String toKey, Dynamic<?> dynamicFrom) {
        Optional<? extends Dynamic<?>> optional = this.extractTagValue(fromKey).result();

        // The key leaves the tag even when its value equals dynamicFrom, so a value equal to
        // dynamicFrom is dropped rather than written as a component.
        if (optional.isPresent() && !optional.get().equals(dynamicFrom)) {
            this.setComponent(toKey, optional.get());
        }

    }

    public void moveTagField(String fromKey, String toKey) {
        this.extractTagValue(fromKey).result().ifPresent((obj) -> {
            this.setComponent(toKey, obj);
        });
    }

    public void updateTagField(String key, boolean check, UnaryOperator<Dynamic<?>> operator) {
        OptionalDynamic<?> tagValue = this.tagData.get(key);

        // With check set, an absent key is skipped; without it, the operator receives an empty map
        // for a missing key.
        if (!check || !tagValue.result().isEmpty()) {
            Dynamic<?> dynamic = operator.apply(tagValue.orElseEmptyMap());

            // An operator result equal to the empty map deletes the key instead of storing an
            // empty map.
            if (dynamic.equals(dynamic.emptyMap())) {
                this.tagData = this.tagData.remove(key);
            } else {
                this.tagData = this.tagData.set(key, dynamic);
            }

        }
    }

    public Dynamic<?> toDynamic() {
        Dynamic<?> dynamic = this.tagData.emptyMap().set("id", this.tagData.createString(this.itemId)).set("count", this.tagData.createInt(this.itemCount));

        // Leftover tag data is written only when non-empty, and the write goes into the components
        // field itself.
        if (!this.tagData.equals(this.tagData.emptyMap())) {
            this.components = this.components.set("minecraft:custom_data", this.tagData);
        }

        if (!this.components.equals(this.tagData.emptyMap())) {
            dynamic = dynamic.set("components", this.components);
        }

        return mergeInto(dynamic, this.remainderData);
    }

    private static <T> Dynamic<T> mergeInto(Dynamic<T> data, Dynamic<?> desired) {
        DynamicOps<T> ops = data.getOps();

        // getMap succeeds only when data is a map; mergeToMap then adds data's entries into the
        // converted remainder map. If either step reports an error, data is returned as built and
        // the remainder keys are not added.
        return ops.getMap(data.getValue())
                .flatMap((map) -> ops.mergeToMap(desired.convert(ops).getValue(), map))
                .map((object) -> new Dynamic<>(ops, object))
                .result()
                .orElse(data);
    }

    public boolean isItemId(String id) {
        return this.itemId.equals(id);
    }

    public boolean isItemIdIn(Set<String> itemKeySet) {
        return itemKeySet.contains(itemId);
    }
}
