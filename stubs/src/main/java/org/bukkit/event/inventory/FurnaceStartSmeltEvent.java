// Stand-in for the Bukkit API's FurnaceStartSmeltEvent: a furnace starts cooking its input by a recipe.
package org.bukkit.event.inventory;

import org.bukkit.block.Block;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.inventory.CookingRecipe;
import org.bukkit.inventory.ItemStack;

public class FurnaceStartSmeltEvent extends BlockEvent {
    private final ItemStack source;
    private final CookingRecipe<?> recipe;
    private int totalCookTime;

    public FurnaceStartSmeltEvent(Block furnace, ItemStack source, CookingRecipe<?> recipe) {
        super(furnace);
        this.source = source;
        this.recipe = recipe;
        this.totalCookTime = recipe.getCookingTime();
    }

    public ItemStack getSource() {
        return source;
    }

    public CookingRecipe<?> getRecipe() {
        return recipe;
    }

    public int getTotalCookTime() {
        return totalCookTime;
    }

    public void setTotalCookTime(int cookTime) {
        this.totalCookTime = cookTime;
    }
}
