// Stand-in for the server's Ingredient: the stacks a recipe slot accepts. Its stream form writes each stack's item
// (which takes the item registry of the buffer's registries) and count, and hands its components on beside the bytes.
package net.minecraft.world.item.crafting;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

import org.bukkit.Material;
import org.bukkit.craftbukkit.util.CraftMagicNumbers;

import java.util.List;

public final class Ingredient {
    private final ItemStack[] items;

    public Ingredient(ItemStack[] items) {
        this.items = items;
    }

    public ItemStack[] getItems() {
        return items;
    }

    static void write(RegistryFriendlyByteBuf buffer, List<Ingredient> ingredients) {
        buffer.writeVarInt(ingredients.size());
        for (Ingredient ingredient : ingredients) {
            buffer.writeVarInt(ingredient.items.length);
            for (ItemStack item : ingredient.items) writeItem(buffer, item);
        }
    }

    static List<Ingredient> read(RegistryFriendlyByteBuf buffer) {
        Ingredient[] ingredients = new Ingredient[buffer.readVarInt()];
        for (int i = 0; i < ingredients.length; i++) {
            ItemStack[] items = new ItemStack[buffer.readVarInt()];
            for (int j = 0; j < items.length; j++) items[j] = readItem(buffer);
            ingredients[i] = new Ingredient(items);
        }
        return List.of(ingredients);
    }

    static void writeItem(RegistryFriendlyByteBuf buffer, ItemStack item) {
        buffer.registryAccess().registryOrThrow(Registries.ITEM);
        // Writes the material name and always the count; the server writes the count first, then
        // the item's registry id and components only when the count is above zero.
        buffer.writeUtf(CraftMagicNumbers.getMaterial(item.getItem()).name());
        buffer.writeVarInt(item.getCount());
        var patch = item.getComponentsPatch();
        buffer.writeVarInt(patch.keySet().size());
        for (DataComponentType<?> type : patch.keySet()) {
            buffer.writeValue(type);
            buffer.writeValue(patch.get(type));
        }
    }

    @SuppressWarnings("unchecked")
    static ItemStack readItem(RegistryFriendlyByteBuf buffer) {
        ItemStack item = new ItemStack(CraftMagicNumbers.getItem(Material.valueOf(buffer.readUtf())), buffer.readVarInt());
        for (int i = buffer.readVarInt(); i > 0; i--) {
            item.set((DataComponentType<Object>) buffer.readValue(), buffer.readValue());
        }
        return item;
    }
}
