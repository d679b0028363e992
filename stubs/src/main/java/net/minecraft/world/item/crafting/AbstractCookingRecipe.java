// Stand-in for the server's AbstractCookingRecipe: one ingredient cooked into a result in a station.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

import java.util.List;

public class AbstractCookingRecipe implements Recipe<Object> {
    final RecipeType<?> type;
    final String group;
    final Ingredient ingredient;
    final ItemStack result;
    final float experience;
    final int cookingTime;

    public AbstractCookingRecipe(RecipeType<?> type, String group, Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        this.type = type;
        this.group = group;
        this.ingredient = ingredient;
        this.result = result;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    @Override
    public String getSerializer() {
        return type.toString();
    }

    @Override
    public List<Ingredient> getIngredients() {
        return List.of(ingredient);
    }
}
