/*
 * Registers custom furnace, blast furnace and smoker recipes as server cooking recipes and checks
 * them when players put items into those stations. register builds the server recipe and stores
 * the entry both in recipes and in host.customRecipes. getRecipeFor then scans recipes for the
 * first entry whose ingredient matches a stack. The click and drag handlers look up the recipe for
 * an item headed to input slot 0 and pass it to handleRecipeUse, which checks use rights and
 * permission. onFurnaceSmelt makes a custom item that has no matching entry smelt into one copy of
 * itself.
 */
package app.api;

import dev.lone.itemsadder.Core.OtherPlugins.CustomCrafting.CustomCraftingAPIWrapper;
import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.Permissions;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lonelibs.dev.lone.fastnbt.nms.Version;
import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryInteractEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.BlastingRecipe;
import org.bukkit.inventory.CookingRecipe;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.SmokingRecipe;
import org.bukkit.plugin.Plugin;

public class FurnaceRecipeManager implements ManagedListener, RecipeProvider<FurnaceRecipeEntry>
{
    /**
     * Registration order decides which entry getRecipeFor returns when several ingredients match
     * one stack.
     */
    public final List<FurnaceRecipeEntry> recipes = new ArrayList<>();
    private final CustomContentApi host;
    /**
     * Stays null on server versions below 1.19_R1.
     */
    FurnaceStartSmeltListener smeltListener;


    public FurnaceRecipeManager(Plugin pl, CustomContentApi customContentApi)
    {
        host = customContentApi;
        EventUtil.register(this, pl);

        // The listener registers itself in its own constructor, so creating it is enough.
        if (Version.isAtLeast(Version.v1_19_R1))
            smeltListener = new FurnaceStartSmeltListener();
    }

    @Override
    public void unregister()
    {
        ManagedListener.super.unregister();
        // Clears only the local list; entries added to host.customRecipes are not removed here.
        recipes.clear();
        EventUtil.unregister(smeltListener);
    }

    @Override
    public void register(FurnaceRecipeEntry recipe, String namespace, String key)
    {
        // The block type prefix keeps keys apart across stations. For example, namespace "ns", a
        // block type printing as FURNACE and key "Ruby" give ns:furnace_ruby.
        NamespacedKey recipeKey = new NamespacedKey(namespace, recipe.getBlockType().toString().toLowerCase() + "_" + key.toLowerCase());
        recipe.setKey(recipeKey);


        Recipe vanillaRecipe = null;
        // Block types other than these three leave vanillaRecipe null, so the entry keeps its key
        // but is stored nowhere.
        switch (recipe.getBlockType())
        {
            case FURNACE -> vanillaRecipe = new FurnaceRecipe(
                    recipeKey,
                    recipe.getStack(),
                    recipe.getIngredient().getChoice(),
                    recipe.getExperience(),
                    recipe.getCookingTime()
            );
            case BLAST_FURNACE -> vanillaRecipe = new BlastingRecipe(
                    recipeKey,
                    recipe.getStack(),
                    recipe.getIngredient().getChoice(),
                    recipe.getExperience(),
                    recipe.getCookingTime()
            );
            case SMOKER -> vanillaRecipe = new SmokingRecipe(
                    recipeKey,
                    recipe.getStack(),
                    recipe.getIngredient().getChoice(),
                    recipe.getExperience(),
                    recipe.getCookingTime()
            );
        }
        if (vanillaRecipe != null)
        {
            // The cast holds because each of the three branches builds a CookingRecipe subclass.
            recipe.setCookingRecipe((CookingRecipe<?>) vanillaRecipe);
            recipe.setVanillaRecipe(vanillaRecipe);

            recipes.add(recipe);
            host.customRecipes.addRecipe(recipe);
            host.customRecipes.addCookingRecipe(recipe);
        }
        if (Main.settings.getBoolean("debug.recipes.log-recipes-loading"))
        {
            ErrorLog.info("" +
                    "Registered cooking recipe " + recipe.getBlockType() + " for: " + recipe.getStack().getItemMeta().getDisplayName());
        }
    }

    @Override
    public List<FurnaceRecipeEntry> getRecipesFor(CustomItemBehavior item)
    {
        return host.customRecipes.getRecipesFor(FurnaceRecipeEntry.class, item);
    }

    @Override
    public List<FurnaceRecipeEntry> getRecipesUsing(CustomItemBehavior item)
    {
        return host.customRecipes.getRecipesUsing(FurnaceRecipeEntry.class, item);
    }

    @Override
    public Set<FurnaceRecipeEntry> getAllRecipesFor(CustomItemBehavior item)
    {
        // Recipes producing the item come first, then those using it. The LinkedHashSet drops
        // entries that appear in both lists.
        Set<FurnaceRecipeEntry> all = new LinkedHashSet<>(getRecipesFor(item));
        all.addAll(getRecipesUsing(item));
        return all;
    }

    public FurnaceRecipeEntry getRecipeFor(ItemStack item)
    {
        // Linear scan returning the first match in registration order, or null if none matches.
        for (FurnaceRecipeEntry r : recipes)
        {
            if (r.matchesIngredient(item))
                return r;
        }
        return null;
    }

    @Deprecated
    public FurnaceRecipeEntry findCustomRecipe(Recipe recipe)
    {
        if (!(recipe instanceof Keyed))
            return null;

        // The key is looked up by its string form, namespace:key.
        return  (FurnaceRecipeEntry) host.customRecipes.findRecipeByKey(((Keyed) recipe).getKey().toString());
    }

    private static boolean isFurnaceInventory(Inventory inventory)
    {
        return (inventory instanceof FurnaceInventory) && (
                inventory.getType() == InventoryType.BLAST_FURNACE
                        || inventory.getType() == InventoryType.FURNACE
                        || inventory.getType() == InventoryType.SMOKER);
    }

    @EventHandler(ignoreCancelled = true)
    private void onInventoryClick(InventoryClickEvent event)
    {
        // A shift-click of an item carrying NBT in a cooking station makes the player's inventory
        // be resent one tick later, after the server has applied the click. This happens apart
        // from the recipe check below.
        if (event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY // shift-clicked
                && event.getCurrentItem() != null
                && NItem.hasNBT(event.getCurrentItem()))
        {
            if (event.getInventory().getType() == InventoryType.BLAST_FURNACE
                    || event.getInventory().getType() == InventoryType.FURNACE
                    || event.getInventory().getType() == InventoryType.SMOKER)
                Scheduler.runLater(((Player) event.getWhoClicked())::updateInventory, 1L);
        }

        if (!isFurnaceInventory(event.getInventory()))
            return;

        FurnaceInventory inventory = (FurnaceInventory) event.getInventory();
        FurnaceRecipeEntry recipe = null;
        // Any PLACE action (all, one, some) or a swap with the cursor on raw slot 0 counts; slot 0
        // is the input slot of the cooking block.
        if ((event.getAction().toString().contains("PLACE") || event.getAction() == InventoryAction.SWAP_WITH_CURSOR) && event.getRawSlot() == 0) // place raw item
        {
            recipe = getRecipeFor(event.getCursor());
        }
        else if (event.getAction() == InventoryAction.HOTBAR_SWAP && event.getRawSlot() == 0) // number key
        {
            // The stack comes from the hotbar slot chosen by the number key, since that is what
            // lands in the input slot.
            recipe = getRecipeFor(event.getWhoClicked().getInventory().getItem(event.getHotbarButton()));
        }
        else if (event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY) // shift-clicked
        {
            // Shift-clicks are checked against the clicked stack whatever its raw slot.
            recipe = getRecipeFor(event.getCurrentItem());
        }

        // A null recipe, from no matching branch or no fitting entry, makes handleRecipeUse do
        // nothing.
        handleRecipeUse(recipe, event, inventory);
    }

    @EventHandler(ignoreCancelled = true)
    private void onInventoryDrag(InventoryDragEvent event)
    {
        if (!isFurnaceInventory(event.getInventory())) return;

        // Only drags that cover the input slot matter. The recipe is looked up from the cursor
        // stack as it was before the drag.
        if (event.getRawSlots().contains(0))
        {
            FurnaceInventory inventory = (FurnaceInventory) event.getInventory();
            FurnaceRecipeEntry recipe = getRecipeFor(event.getOldCursor());
            handleRecipeUse(recipe, event, inventory);
        }
    }

    private void handleRecipeUse(FurnaceRecipeEntry recipe, InventoryInteractEvent event, FurnaceInventory inventory)
    {
        if (recipe != null)
        {
            // An entry not usable by this player is left alone entirely, including the recipe book
            // memory below.
            if (!recipe.isUsableBy((Player) event.getWhoClicked()))
                return;

            Player whoClicked = (Player) event.getView().getPlayer();
            if (!Permissions.canUseRecipe(whoClicked, recipe))
            {
                // When permission is denied, the result slot is cleared and the click or drag is
                // cancelled, so the item does not move into the station.
                inventory.setResult(new ItemStack(Material.AIR, 1));
                event.setCancelled(true);
                RecipeHandlerBase.showNoCraftPermissionNotification(whoClicked, recipe);
            }

            // Runs for every matched, usable recipe, whether permission was granted or denied.
            VanillaRecipes.getBookHandler().removeLastRecipeFromMemory(inventory.getHolder());
        }
    }


    /**
     * MONITOR priority runs after handlers of the lower priorities, so the result set here
     * replaces theirs.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    void onFurnaceSmelt(FurnaceSmeltEvent e)
    {
        if (!CustomItemBehavior.isCustomItem(e.getSource()))
            return;

        // Items with a registered entry keep the result the server chose for that recipe.
        if (getRecipeFor(e.getSource()) != null)
            return;

        if (Main.customCraftingEnabled && CustomCraftingAPIWrapper.inst().isCustomCraftingRecipe(e))
            return;

        // Cloning keeps the item's data, so the output is the same custom item that went in.
        ItemStack result = e.getSource().clone();
        result.setAmount(1); // result is a single copy of the source item
        e.setResult(result);
    }

    @Deprecated
    @Override
    public FurnaceRecipeEntry findByRecipe(Recipe recipe) {
        return findCustomRecipe(recipe);
    }
}
