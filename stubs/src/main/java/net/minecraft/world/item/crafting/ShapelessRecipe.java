// Stand-in for the server's ShapelessRecipe: ingredients in any order.
package net.minecraft.world.item.crafting;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

import java.util.List;

public class ShapelessRecipe implements Recipe<Object> {
    public static final StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipe> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public void encode(RegistryFriendlyByteBuf buffer, ShapelessRecipe recipe) {
            // Writes no category and the result before the ingredients; the server writes a
            // category after the group and the result last.
            buffer.writeUtf(recipe.group);
            Ingredient.writeItem(buffer, recipe.result);
            Ingredient.write(buffer, recipe.ingredients);
        }

        @Override
        public ShapelessRecipe decode(RegistryFriendlyByteBuf buffer) {
            return new ShapelessRecipe(buffer.readUtf(), Ingredient.readItem(buffer), Ingredient.read(buffer));
        }
    };

    final String group;
    final ItemStack result;
    final List<Ingredient> ingredients;

    public ShapelessRecipe(String group, ItemStack result, List<Ingredient> ingredients) {
        this.group = group;
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override
    public String getSerializer() {
        return "crafting_shapeless";
    }

    @Override
    public List<Ingredient> getIngredients() {
        return ingredients;
    }
}
