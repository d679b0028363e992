package app.api;

import dev.lone.itemsadder.Main;

import org.bukkit.block.BlockState;
import org.bukkit.block.Furnace;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.FurnaceStartSmeltEvent;

/**
 * Sets the cook time of custom cooking recipes when smelting starts.
 */
public class FurnaceStartSmeltListener implements Listener
{
    public FurnaceStartSmeltListener()
    {
        EventUtil.register(this, Main.getInstance());
    }

    @EventHandler
    private void onFurnaceStartSmelt(FurnaceStartSmeltEvent e)
    {
        // The first registered custom recipe of this station whose ingredient matches.
        FurnaceRecipeEntry furnaceRecipe = CustomContentApi.getInstance().furnaceRecipes.recipes.stream()
                .filter(recipe -> recipe.matchesBlock(e.getBlock()) && recipe.matchesIngredient(e.getSource()))
                .findFirst().orElse(null);
        if (furnaceRecipe == null)
            return;
        BlockState state = e.getBlock().getState();
        if (!(state instanceof Furnace))
            return;

        // Replaces the total cook time the server took, in an ordinary or a custom block of the station.
        e.setTotalCookTime(furnaceRecipe.cookingTime);

        VanillaRecipes.getBookHandler().removeLastRecipeFromMemory((Furnace) state);
    }
}
