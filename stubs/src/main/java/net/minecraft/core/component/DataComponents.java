// Stand-in for the server's DataComponents: the item components this plug-in uses, by name. The stand-in reads the
// NBT form of those an item text can carry (name, lore, model data, damage, custom data, unbreakable).
package net.minecraft.core.component;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.world.item.AdventureModePredicate;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.armortrim.ArmorTrim;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.item.component.Unbreakable;
import net.minecraft.world.item.enchantment.Enchantment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class DataComponents {
    private static final Map<String, DataComponentType<?>> BY_NAME = new HashMap<>();

    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data", tag -> CustomData.of((CompoundTag) tag));
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", tag -> ((NumericTag) tag).getAsInt());
    public static final DataComponentType<Integer> DAMAGE = register("damage", tag -> ((NumericTag) tag).getAsInt());
    public static final DataComponentType<Unbreakable> UNBREAKABLE = register("unbreakable",
            tag -> new Unbreakable(!((CompoundTag) tag).contains("show_in_tooltip") || ((CompoundTag) tag).getInt("show_in_tooltip") != 0));
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", DataComponents::text);
    public static final DataComponentType<ItemLore> LORE = register("lore",
            tag -> new ItemLore(((ListTag) tag).stream().map(DataComponents::text).toList()));
    public static final DataComponentType<CustomModelData> CUSTOM_MODEL_DATA = register("custom_model_data",
            tag -> new CustomModelData(((NumericTag) tag).getAsInt()));
    /**
     * This and every type below with a null reader, so all but ITEM_NAME, have no NBT form this
     * stub reads, while the server reads each component through its codec.
     */
    public static final DataComponentType<AdventureModePredicate> CAN_BREAK = register("can_break", null);
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers", null);
    public static final DataComponentType<DyedItemColor> DYED_COLOR = register("dyed_color", null);
    public static final DataComponentType<ArmorTrim> TRIM = register("trim", null);
    public static final DataComponentType<ResolvableProfile> PROFILE = register("profile", null);
    public static final DataComponentType<Component> ITEM_NAME = register("item_name", DataComponents::text);
    public static final DataComponentType<PotionContents> POTION_CONTENTS = register("potion_contents", null);
    public static final DataComponentType<Map<Holder<Enchantment>, Integer>> ENCHANTMENTS = register("enchantments", null);

    private DataComponents() {}

    /** The component type of a namespaced name such as "minecraft:lore", or null. */
    public static DataComponentType<?> byName(String name) {
        return BY_NAME.get(name);
    }

    private static <T> DataComponentType<T> register(String name, Function<Tag, T> reader) {
        DataComponentType<T> type = new DataComponentType<>("minecraft:" + name, reader);
        BY_NAME.put(type.toString(), type);
        return type;
    }

    /** A JSON text ("text" or {"text":"..."}) as a literal component. */
    private static Component text(Tag json) {
        JsonElement element = JsonParser.parseString(((StringTag) json).getAsString());
        // Only the "text" field is kept, so styles, extra parts and translated texts, which the
        // server's parser reads, are dropped, and an object without "text" fails with a null
        // pointer.
        String text = element.isJsonObject() ? element.getAsJsonObject().get("text").getAsString() : element.getAsString();
        return MutableComponent.create(new PlainTextContents.LiteralContents(text));
    }
}
