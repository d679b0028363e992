// Stand-in for the Bukkit API's CookingRecipe: one input cooked into a result, with experience and cooking time.
package org.bukkit.inventory;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public abstract class CookingRecipe<T extends CookingRecipe<T>> implements Recipe, Keyed {
    private final NamespacedKey key;
    private final ItemStack result;
    private final RecipeChoice input;
    private final float experience;
    private final int cookingTime;
    private String group = "";

    public CookingRecipe(NamespacedKey key, ItemStack result, RecipeChoice input, float experience, int cookingTime) {
        this.key = key;
        this.result = result;
        this.input = input;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    /**
     * Returns the choice itself; Bukkit returns a copy.
     */
    public RecipeChoice getInputChoice() {
        return input;
    }

    public float getExperience() {
        return experience;
    }

    public int getCookingTime() {
        return cookingTime;
    }

    public String getGroup() {
        return group;
    }

    /**
     * Null is accepted here; Bukkit rejects a null group.
     */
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
