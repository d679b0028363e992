/*
 * Static front for the recipe book. It unlocks recipes for players, filtering custom items through
 * Permissions.canUseRecipe, and hands discovery to a RecipeHandlerBase that ImplementationLoader
 * loads in a lazy singleton. reload and unregister manage both the handler's registration and a
 * root logger filter, controlled by a setting, that hides unrecognized-recipe errors.
 */
package app.api;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.Permissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Recipe;

public final class VanillaRecipes {
    private final RecipeHandlerBase<?, ?> bookHandler = ImplementationLoader.load(RecipeHandlerBase.class);

    private static VanillaRecipes instance;

    VanillaRecipes() {
    }

    public static void discoverItems(Player player, LinkedList<CustomItem> items) {
        // Null or empty input does nothing. Items the player may not use are dropped, and when
        // none remain no discovery call is made.
        if (items == null || items.isEmpty()) {
            return;
        }
        List<Object> recipeKeyList = new ArrayList<>();
        for (CustomItem item : items) {
            if (Permissions.canUseRecipe(player, item)) {
                recipeKeyList.add(item.recipeKey);
            }
        }
        if (!recipeKeyList.isEmpty()) {
            discoverRecipes(player, recipeKeyList);
        }
    }

    public static void discoverItem(Player player, CustomItem item) {
        discoverItemChecked(player, item, true);
    }

    /**
     * @param checkNeeds whether the player's access to the item is checked first.
     */
    public static void discoverItemChecked(Player player, CustomItem item, boolean checkNeeds) {
        if (item == null) {
            return;
        }
        // With checkNeeds false the permission test is skipped and the recipe is always
        // discovered.
        if (!checkNeeds || (Permissions.canUseRecipe(player, item))) {
            discoverRecipes(player, Collections.singletonList(item.recipeKey));
        }
    }

    public static void discoverDefaultRecipes(Player player) {
        getBookHandler().discoverRecipes(
                player,
                CustomContentApi.getInstance().customRecipes.getRecipes()
        );
    }

    public static void discoverRecipes(Player player, List<Object> recipeKeys) {
        getBookHandler().discoverRecipes(player, recipeKeys);
    }

    private void register() {
        // A handler that failed to load only produces a warning, and recipes stay unregistered.
        if (bookHandler != null) {
            bookHandler.register();
        } else {
            ErrorLog.warn("Failed to register VanillaRecipebook");
        }
    }

    private static VanillaRecipes getInstance() {
        if (instance == null) {
            instance = new VanillaRecipes();
        }
        return instance;
    }

    public static RecipeHandlerBase<?, ?> getBookHandler() {
        return getInstance().bookHandler;
    }

    public static void reload() {
        // Order matters: unregister first removes filters of this type, so reloading does not
        // stack them, and the handler registers again only after the new filter is in place.
        unregister();
        installLogFilter();
        getInstance().register();
    }

    public static void unregister() {
        // Does not create the singleton, so calling it before any other use loads no handler.
        if (instance != null && instance.bookHandler != null) {
            instance.bookHandler.unregister();
        }
        removeLogFilters();
    }

    public static void addRecipeSafely(Recipe recipe, NamespacedKey key) {
        try {
            // When adding fails with IllegalStateException, the recipe under the given key is
            // removed and the add is retried once. A second failure propagates.
            Bukkit.addRecipe(recipe);
        } catch (IllegalStateException e) {
            Bukkit.removeRecipe(key);
            Bukkit.addRecipe(recipe);
        }
    }

    private static void installLogFilter() {
        // The setting defaults to true, so the filter is installed unless it is turned off.
        if (Main.settings.getBoolean("recipes.hide-vanilla-unrecognized-recipe-errors", true)) {
            RecipeLogFilter logFilter = new RecipeLogFilter();
            org.apache.logging.log4j.core.Logger rootLogger = (org.apache.logging.log4j.core.Logger) LogManager.getRootLogger();
            rootLogger.addFilter(logFilter);
        }
    }

    /**
     * Removes every recipe log filter from the root logger.
     */
    private static void removeLogFilters() {
        org.apache.logging.log4j.core.Logger rootLogger = (org.apache.logging.log4j.core.Logger) LogManager.getRootLogger();
        Iterator<org.apache.logging.log4j.core.Filter> filters = rootLogger.getFilters();
        while (filters.hasNext()) {
            org.apache.logging.log4j.core.Filter filter = filters.next();
            if (filter instanceof RecipeLogFilter) {
                rootLogger.get().removeFilter(filter);
            }
        }
    }
}
