// Stand-in for the Bukkit API's ShapedRecipe: rows of symbols, a space for an empty cell, each symbol a choice.
package org.bukkit.inventory;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShapedRecipe implements Recipe, Keyed {
    private final NamespacedKey key;
    private final ItemStack result;
    private String[] rows = new String[0];
    private final Map<Character, RecipeChoice> ingredients = new LinkedHashMap<>();
    private String group = "";

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result;
    }

    /**
     * Unchecked here; Bukkit wants one to three rows of equal length.
     */
    public ShapedRecipe shape(String... rows) {
        this.rows = rows;
        return this;
    }

    /**
     * Bukkit rejects a symbol that is not in the shape; this stub takes any.
     */
    public ShapedRecipe setIngredient(char key, RecipeChoice ingredient) {
        ingredients.put(key, ingredient);
        return this;
    }

    public String[] getShape() {
        return rows;
    }

    public Map<Character, RecipeChoice> getChoiceMap() {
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
