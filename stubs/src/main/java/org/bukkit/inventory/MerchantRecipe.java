// Stand-in for the Bukkit API's MerchantRecipe: a trade's result, ingredients and rewards.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class MerchantRecipe {
    private final ItemStack result;
    private final int maxUses;
    private final List<ItemStack> ingredients = new ArrayList<>();
    private boolean experienceReward;
    private int villagerExperience;

    public MerchantRecipe(ItemStack result, int maxUses) {
        this.result = result;
        this.maxUses = maxUses;
    }

    public void setExperienceReward(boolean flag) {
        this.experienceReward = flag;
    }

    public void setVillagerExperience(int villagerExperience) {
        this.villagerExperience = villagerExperience;
    }

    /**
     * No limit here; Bukkit rejects a third ingredient.
     */
    public void addIngredient(ItemStack item) {
        ingredients.add(item.clone());
    }

    /**
     * The live list; Bukkit returns copies.
     */
    public List<ItemStack> getIngredients() {
        return ingredients;
    }

    public ItemStack getResult() {
        return result;
    }
}
