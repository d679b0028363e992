// Stand-in for the Bukkit API's ShapelessRecipe: choices in any cells.
package org.bukkit.inventory;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

import java.util.ArrayList;
import java.util.List;

public class ShapelessRecipe implements Recipe, Keyed {
    private final NamespacedKey key;
    private final ItemStack result;
    private final List<RecipeChoice> ingredients = new ArrayList<>();
    private String group = "";

    public ShapelessRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result;
    }

    /**
     * No limit here; Bukkit rejects a tenth ingredient.
     */
    public ShapelessRecipe addIngredient(RecipeChoice ingredient) {
        ingredients.add(ingredient);
        return this;
    }

    /**
     * The live list; Bukkit returns copies.
     */
    public List<RecipeChoice> getChoiceList() {
        return ingredients;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public ItemStack getResult() {
        return result.clone();
    }
}
