package app.api;

import com.mojang.serialization.Dynamic;
import com.mojang.serialization.OptionalDynamic;

import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Turns the legacy item tag keys of the plug-in's items into item components, through the
 * running version's item data builder: takeTag removes a key from the tag, setComponent sets a
 * component. The builder keeps every key not taken here in custom_data.
 */
public final class ItemStackComponentFixer {
    /**
     * Tag keys whose value becomes a component as it is.
     */
    private static final Map<String, String> MOVED_KEYS = Map.of(
            "CustomModelData", "minecraft:custom_model_data",
            "Damage", "minecraft:damage");

    private ItemStackComponentFixer() {}

    /**
     * Each key is taken at most once. A key absent from the tag sets no component, and the keys
     * left in the tag end up in custom_data.
     */
    public static void fixComponents(Function<String, OptionalDynamic<?>> takeTag, BiConsumer<String, Dynamic<?>> setComponent) {
        // Every moved key is its own component, so these moves may run in any order.
        MOVED_KEYS.forEach((key, component) -> takeTag.apply(key).result().ifPresent(value -> setComponent.accept(component, value)));

        // The name and lore keep their JSON text; other display keys are dropped.
        takeTag.apply("display").result().ifPresent(display -> {
            display.get("Name").result().ifPresent(name -> setComponent.accept("minecraft:custom_name", name));
            display.get("Lore").result().ifPresent(lore -> setComponent.accept("minecraft:lore", lore));
        });

        // Unbreakable:1b becomes an empty unbreakable component; 0b is dropped.
        takeTag.apply("Unbreakable").result()
                .filter(flag -> flag.asNumber().result().map(Number::intValue).orElse(0) != 0)
                .ifPresent(flag -> setComponent.accept("minecraft:unbreakable", flag.emptyMap()));
    }
}
