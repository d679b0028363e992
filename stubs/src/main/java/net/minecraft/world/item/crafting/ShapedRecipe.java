// Stand-in for the server's ShapedRecipe: a grid of ingredients, width by height.
package net.minecraft.world.item.crafting;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

import java.util.List;

public class ShapedRecipe implements Recipe<Object> {
    public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public void encode(RegistryFriendlyByteBuf buffer, ShapedRecipe recipe) {
            // Unlike the server's codec, writes no category or notification flag, and prefixes the
            // ingredients with their count.
            buffer.writeUtf(recipe.group);
            buffer.writeVarInt(recipe.width);
            buffer.writeVarInt(recipe.height);
            Ingredient.write(buffer, recipe.ingredients);
            Ingredient.writeItem(buffer, recipe.result);
        }

        @Override
        public ShapedRecipe decode(RegistryFriendlyByteBuf buffer) {
            return new ShapedRecipe(buffer.readUtf(), buffer.readVarInt(), buffer.readVarInt(), Ingredient.read(buffer), Ingredient.readItem(buffer));
        }
    };

    final String group;
    final int width;
    final int height;
    final List<Ingredient> ingredients;
    final ItemStack result;

    public ShapedRecipe(String group, int width, int height, List<Ingredient> ingredients, ItemStack result) {
        this.group = group;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    @Override
    public String getSerializer() {
        return "crafting_shaped";
    }

    @Override
    public List<Ingredient> getIngredients() {
        return ingredients;
    }
}
