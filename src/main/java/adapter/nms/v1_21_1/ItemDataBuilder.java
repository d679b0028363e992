/*
 * Turns an item stack in the older id, Count and tag layout into the component layout. parse takes
 * id and Count out. The constructor splits the stack into customTag, the contents of tag, and
 * extraData, everything else. Callers move entries out of customTag into components with takeTag,
 * moveTag, moveTagIfDifferent or setComponentIfPresent, or change them in place with updateTag.
 * toDynamic then writes id and count, stores any leftover tag as minecraft:custom_data, adds
 * components and merges extraData back in. Each Dynamic is immutable, so every change reassigns a
 * field.
 */
package adapter.nms.v1_21_1;

import com.mojang.serialization.Dynamic;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.OptionalDynamic;

import java.util.Optional;
import java.util.Set;
import java.util.function.UnaryOperator;

import net.minecraft.util.datafix.schemas.NamespacedSchema;

public class ItemDataBuilder
{
    private final String itemId;
    private final int itemCount;
    private Dynamic<?> components;
    private final Dynamic<?> extraData;
    Dynamic<?> customTag;

    public ItemDataBuilder(String itemId, int itemCount, Dynamic<?> itemStackNBT)
    {
        // A bare id gets the default namespace, so "stone" is stored as "minecraft:stone", and
        // hasId compares against that form.
        this.itemId = NamespacedSchema.ensureNamespaced(itemId);
        this.itemCount = itemCount;
        this.components = itemStackNBT.emptyMap();
        this.customTag = itemStackNBT.get("tag").orElseEmptyMap();
        this.extraData = itemStackNBT.remove("tag");
    }

    public static Optional<ItemDataBuilder> parse(Dynamic<?> itemStackNBT)
    {
        // apply2stable joins the id string and the numeric Count. If either is missing or has the
        // wrong type, the result is an error and result() gives an empty Optional. The stack
        // passed on has both keys removed, so neither ends up in extraData.
        return itemStackNBT.get("id")
            .asString()
            .apply2stable(
                (id, itemCount) -> new ItemDataBuilder(id, itemCount.intValue(), itemStackNBT.remove("id").remove("Count")),
                itemStackNBT.get("Count").asNumber()
            )
            .result();
    }

    /**
     * The key is removed whether or not it exists. A missing key gives back an empty
     * OptionalDynamic.
     */
    public OptionalDynamic<?> takeTag(String key)
    {
        OptionalDynamic<?> optionalDynamic = this.customTag.get(key);
        this.customTag = this.customTag.remove(key);
        return optionalDynamic;
    }

    public void setComponent(String key, Dynamic<?> value)
    {
        this.components = this.components.set(key, value);
    }

    public void setComponentIfPresent(String key, OptionalDynamic<?> value)
    {
        value.result().ifPresent(folded -> this.components = this.components.set(key, folded));
    }

    /**
     * The tag entry is used up either way. Callers must keep the returned value, because customNBT
     * itself is not changed.
     */
    public Dynamic<?> setFromTag(String key, Dynamic<?> customNBT, String targetKey)
    {
        Optional<? extends Dynamic<?>> optional = this.takeTag(key).result();
        return optional.isPresent() ? customNBT.set(targetKey, optional.get()) : customNBT;
    }

    public void moveTagIfDifferent(String key, String componentKey, Dynamic<?> target)
    {
        Optional<? extends Dynamic<?>> optional = this.takeTag(key).result();
        // An entry equal to target is still removed from the tag, so a value matching target is
        // dropped instead of becoming a component.
        if (optional.isPresent() && !optional.get().equals(target))
        {
            this.setComponent(componentKey, optional.get());
        }
    }

    public void moveTag(String key, String componentKey)
    {
        this.takeTag(key).result().ifPresent(dynamic -> this.setComponent(componentKey, dynamic));
    }

    public void updateTag(String key, boolean requireExisting, UnaryOperator<Dynamic<?>> updater)
    {
        OptionalDynamic<?> optionalDynamic = this.customTag.get(key);
        // With requireExisting false, a missing key gives the updater an empty map. If the updater
        // returns an empty map, the key is removed from the tag rather than stored empty.
        if (!requireExisting || !optionalDynamic.result().isEmpty())
        {
            Dynamic<?> updated = updater.apply(optionalDynamic.orElseEmptyMap());
            if (updated.equals(updated.emptyMap()))
            {
                this.customTag = this.customTag.remove(key);
            }
            else
            {
                this.customTag = this.customTag.set(key, updated);
            }
        }
    }


    /**
     * Writes the leftover tag into the components field itself. The output uses lowercase "count".
     * custom_data and components are each added only when not empty.
     */
    public Dynamic<?> toDynamic() {
        Dynamic<?> dynamic = this.customTag.emptyMap();
        dynamic = dynamic.set("id", this.customTag.createString(this.itemId));
        dynamic = dynamic.set("count", this.customTag.createInt(this.itemCount));

        if (!this.customTag.equals(this.customTag.emptyMap())) {
            this.components = this.components.set("minecraft:custom_data", this.customTag);
        }

        if (!this.components.equals(this.customTag.emptyMap())) {
            dynamic = dynamic.set("components", this.components);
        }

        return mergeInto(dynamic, this.extraData);
    }

    private static <T> Dynamic<T> mergeInto(Dynamic<T> main, Dynamic<?> extra)
    {
        DynamicOps<T> dynamicOps = main.getOps();
        // The converted extraData map is the base, and main's entries are added onto it. If main
        // is not a map or the merge fails, main is returned unchanged.
        return dynamicOps.getMap(main.getValue())
            .flatMap(map -> dynamicOps.mergeToMap(extra.convert(dynamicOps).getValue(), map))
            .map(result -> new Dynamic<>(dynamicOps, (T) result))
            .result()
            .orElse(main);
    }

    public boolean hasId(String otherId) { return this.itemId.equals(otherId); }
    public boolean hasIdIn(Set<String> otherIds) { return otherIds.contains(this.itemId); }
}
