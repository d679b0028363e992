// Stand-in for the server's ItemStack: an item, a count, and the components set on the stack over the item's own.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ItemStack {
    private final Item item;
    private final int count;
    private final Map<DataComponentType<?>, Object> patch = new LinkedHashMap<>();

    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** The stack of item NBT: "id", "count" and "components" (those the stand-in can read). */
    public static ItemStack parse(HolderLookup.Provider registries, Tag tag) {
        CompoundTag compound = (CompoundTag) tag;
        // An unknown id throws here; the server's parse returns an Optional instead.
        ItemStack stack = new ItemStack(registries.item(ResourceLocation.parse(compound.getString("id"))).orElseThrow(), compound.getInt("count"));
        CompoundTag components = compound.getCompound("components");
        for (String name : components.getAllKeys()) {
            DataComponentType<?> type = DataComponents.byName(ResourceLocation.parse(name).toString());
            if (type != null && type.isReadable()) stack.patch.put(type, type.read(components.get(name)));
        }
        return stack;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    /** The stack's own component, else the item's. */
    public <T> T get(DataComponentType<? extends T> type) {
        return getComponents().get(type);
    }

    /** Sets the stack's own component; null removes it. */
    public <T> void set(DataComponentType<? super T> type, T value) {
        if (value == null) patch.remove(type);
        else patch.put(type, value);
    }

    public void remove(DataComponentType<?> type) {
        // Drops only the stack's own value, so the item's default still shows; the server also
        // hides the item's.
        patch.remove(type);
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        Map<Holder<Enchantment>, Integer> enchantments = new LinkedHashMap<>();
        if (get(DataComponents.ENCHANTMENTS) != null) enchantments.putAll(get(DataComponents.ENCHANTMENTS));
        // Replaces any existing level; the server keeps the higher one.
        enchantments.put(enchantment, level);
        set(DataComponents.ENCHANTMENTS, enchantments);
    }

    /** 1.20.6: enchant, with the enchantment itself. */
    public void a(Enchantment enchantment, int level) {
        enchant(Holder.direct(enchantment), level);
    }

    public DataComponentMap getComponents() {
        Map<DataComponentType<?>, Object> all = new HashMap<>();
        item.components().keySet().forEach(type -> all.put(type, item.components().get(type)));
        all.putAll(patch);
        return new DataComponentMap(all);
    }

    /** Only the components set on this stack. */
    public DataComponentMap getComponentsPatch() {
        return new DataComponentMap(patch);
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public ItemStack copy() {
        // Copies even an empty stack; the server's copy returns EMPTY.
        ItemStack copy = new ItemStack(item, count);
        copy.patch.putAll(patch);
        return copy;
    }

    public int getMaxDamage() {
        Integer max = get(DataComponents.MAX_DAMAGE);
        return max == null ? 0 : max;
    }

    public int getDamageValue() {
        Integer damage = get(DataComponents.DAMAGE);
        // Unclamped here; the server clamps the damage between 0 and the maximum damage.
        return damage == null ? 0 : damage;
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, damage);
    }

    /** The same item with the same components; counts aside. */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.item != b.item) return false;
        DataComponentMap first = a.getComponents(), second = b.getComponents();
        return first.keySet().equals(second.keySet()) && first.keySet().stream().allMatch(type -> java.util.Objects.equals(first.get(type), second.get(type)));
    }
}
