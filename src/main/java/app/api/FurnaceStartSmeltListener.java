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
        FurnaceRecipeEntry furnaceRecipe = CustomContentApi.getInstance().furnaceRecipes.getRecipeFor(e.getSource());
        if (furnaceRecipe == null)
            return;
        BlockState state = e.getBlock().getState();
        if (!(state instanceof Furnace))
            return;

        // Replaces the total cook time the server took from the vanilla recipe.
        e.setTotalCookTime(furnaceRecipe.cookingTime);

        VanillaRecipes.getBookHandler().removeLastRecipeFromMemory((Furnace) state);
    }
}
