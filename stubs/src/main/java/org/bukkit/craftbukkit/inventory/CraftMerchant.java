// Stand-in for CraftBukkit's custom merchant: a titled trade menu holding the recipes it was given.
package org.bukkit.craftbukkit.inventory;

import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantRecipe;

import java.util.List;

public class CraftMerchant implements Merchant {
    private final String title;
    private List<MerchantRecipe> recipes = List.of();

    public CraftMerchant(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<MerchantRecipe> getRecipes() {
        return recipes;
    }

    @Override
    public void setRecipes(List<MerchantRecipe> recipes) {
        this.recipes = recipes;
    }
}
