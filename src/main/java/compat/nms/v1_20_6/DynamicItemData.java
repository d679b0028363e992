/*
 * Holds one item stack while it is converted from an older id/Count/tag layout into an
 * id/count/components layout, using Dynamic values. of() reads the id and Count, and the
 * constructor splits the rest into a mutable tag map and an untouched remainder. The take, move
 * and set methods then shift entries from tag into components. toDynamic() comes last: it packs
 * whatever is left in tag into custom data and merges the remainder back in.
 */
package compat.nms.v1_20_6;

import com.mojang.serialization.Dynamic;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.OptionalDynamic;

import java.util.Optional;
import java.util.Set;
import java.util.function.UnaryOperator;

import net.minecraft.util.datafix.schemas.NamespacedSchema;

public class DynamicItemData {
    private final String itemId;
    private final int count;
    /**
     * Starts as an empty map and is replaced on every set, since Dynamic.set returns a new value
     * rather than changing this one.
     */
    private Dynamic<?> components;
    private final Dynamic<?> remainder;
    Dynamic<?> tag;

    public DynamicItemData(String itemId, int count, Dynamic<?> oldData) {
        // ensureNamespaced adds the default namespace to an id that has none, e.g. stone becomes
        // minecraft:stone.
        this.itemId = NamespacedSchema.ensureNamespaced(itemId);
        this.count = count;
        this.components = oldData.emptyMap();
        this.tag = oldData.get("tag").orElseEmptyMap();
        // remainder keeps every other top-level field; of() has already removed id and Count, so
        // toDynamic() does not write them twice.
        this.remainder = oldData.remove("tag");
    }

    public static Optional<DynamicItemData> of(Dynamic<?> oldData) {
        // Yields empty when id is not a string or Count is not a number; otherwise count is
        // truncated to an int by intValue().
        return oldData.get("id").asString().apply2stable((itemId, count) -> new DynamicItemData(itemId, count.intValue(), oldData.remove("id").remove("Count")), oldData.get("Count").asNumber()).result();
    }

    public OptionalDynamic<?> takeTag(String tag) {
        OptionalDynamic optionalDynamic = this.tag.get(tag);
        // The key is removed even when it is absent, so each value can be taken at most once.
        this.tag = this.tag.remove(tag);
        return optionalDynamic;
    }

    public void setComponent(String id, Dynamic<?> value) {
        this.components = this.components.set(id, value);
    }

    public void setComponentIfPresent(String id, OptionalDynamic<?> value) {
        value.result().ifPresent(property -> this.components = this.components.set(id, (Dynamic<?>)property));
    }

    public Dynamic<?> withTagValue(String sourceKey, Dynamic<?> target, String targetKey) {
        Optional optional = this.takeTag(sourceKey).result();
        return optional.isPresent() ? target.set(targetKey, (Dynamic<?>)optional.get()) : target;
    }

    public void moveTagIfChanged(String source, String destination, Dynamic<?> defaultVal) {
        Optional optional = this.takeTag(source).result();
        // An absent value, or one equal to defaultVal, is dropped from tag and is not copied to
        // components.
        if (optional.isPresent() && !((Dynamic)optional.get()).equals(defaultVal)) {
            this.setComponent(destination, (Dynamic<?>)optional.get());
        }
    }

    public void moveTag(String source, String destination) {
        this.takeTag(source).result().ifPresent(value -> this.setComponent(destination, (Dynamic<?>)value));
    }

    public void updateTag(String tag, boolean present, UnaryOperator<Dynamic<?>> updater) {
        OptionalDynamic optionalDynamic = this.tag.get(tag);
        // With present set, a missing key leaves tag unchanged. Otherwise the updater gets the
        // existing value or an empty map, and an empty result deletes the key.
        if (present && optionalDynamic.result().isEmpty()) {
            return;
        }
        Dynamic<?> dynamic = updater.apply(optionalDynamic.orElseEmptyMap());
        if (dynamic.equals(dynamic.emptyMap())) {
            this.tag = this.tag.remove(tag);
        } else {
            this.tag = this.tag.set(tag, dynamic);
        }
    }

    public Dynamic<?> toDynamic() {
        Dynamic<?> dynamic = this.tag.emptyMap().set("id", this.tag.createString(this.itemId)).set("count", this.tag.createInt(this.count));
        // Keys still left in tag are kept under minecraft:custom_data, and components is written
        // only when non-empty; e.g. a bare item with nothing left yields just id and count plus
        // the remainder.
        if (!this.tag.equals(this.tag.emptyMap())) {
            this.components = this.components.set("minecraft:custom_data", this.tag);
        }
        if (!this.components.equals(this.tag.emptyMap())) {
            dynamic = dynamic.set("components", this.components);
        }
        return DynamicItemData.mergeInto(dynamic, this.remainder);
    }

    private static <T> Dynamic<T> mergeInto(Dynamic<T> to, Dynamic<?> from) {
        DynamicOps dynamicOps = to.getOps();
        // If either side is not a map or the merge fails, the result falls back to to, without the
        // remainder.
        return (Dynamic)dynamicOps.getMap(to.getValue()).flatMap(map -> dynamicOps.mergeToMap(from.convert((DynamicOps)dynamicOps).getValue(), (MapLike)map)).map(map -> new Dynamic(dynamicOps, map)).result().orElse(to);
    }

    public boolean hasId(String id) {
        return this.itemId.equals(id);
    }

    public boolean idIn(Set<String> itemIds) {
        return itemIds.contains(this.itemId);
    }
}
