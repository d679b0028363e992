package app.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.jetbrains.annotations.Nullable;

/**
 * Every recipe of the plug-in by its key, read from the item config and added to the server as
 * it is added here.
 */
public class RecipeRegistry implements RecipeProvider<CustomItem> {
    /**
     * Insertion order is kept, so recipes for an item are listed in load order, and the unlock
     * recipe is the first one loaded.
     */
    private final Map<String, CustomItem> byKey = new LinkedHashMap<>();
    private final List<FurnaceRecipeEntry> cookingRecipes = new ArrayList<>();
    /**
     * Per custom block, the groups of items its recipes depend on.
     */
    public final Map<CustomBlockInstance, List<RecipeGroup>> dependencies = new HashMap<>();

    /**
     * Reads the recipes of each item of the item config, under "recipes": "crafting" (a pattern with
     * its ingredients by symbol, or a list of ingredients in any order), "cooking" (station,
     * ingredient, experience, cooking time) and "anvil" (base, by default the item, and addition),
     * each by its name. An ingredient is a material or a custom item's "namespace:id".
     */
    public void load(@Nullable ConfigurationSection items, CustomContentApi api) {
        if (items == null) return;
        for (String itemId : items.getKeys(false)) {
            CustomItemBehavior item = api.getCustomItem(itemId);
            ConfigurationSection recipes = items.getConfigurationSection(itemId + ".recipes");
            // Unknown items and items without "recipes" are skipped silently.
            if (item == null || recipes == null) continue;
            try {
                loadRecipes(item, recipes, api);
            } catch (IllegalArgumentException e) {
                ErrorLog.warn("Skipped recipes of item " + itemId + ": " + e.getMessage());
            }
        }
    }

    private void loadRecipes(CustomItemBehavior item, ConfigurationSection recipes, CustomContentApi api) {
        ConfigurationSection crafting = recipes.getConfigurationSection("crafting");
        for (String name : crafting == null ? Set.<String>of() : crafting.getKeys(false)) {
            // Each recipe name must hold a section.
            ConfigurationSection config = crafting.getConfigurationSection(name);
            // Item "ruby" with recipe "main" gives the key "ruby_main". A second recipe with the
            // same key replaces the first in this registry.
            NamespacedKey key = new NamespacedKey(item.namespace, item.id + "_" + name);
            List<RecipeIngredient> ingredients = new ArrayList<>();
            List<String> pattern = config.getStringList("pattern");
            CustomCraftingRecipe recipe;
            Recipe vanilla;
            if (pattern.isEmpty()) {
                List<String> sources = config.getStringList("ingredients");
                ShapelessRecipe shapeless = new ShapelessRecipe(key, item.getItemStack());
                for (int i = 0; i < sources.size(); i++) {
                    // Shapeless ingredients are given the symbols 'a', 'b', 'c' and so on, in list
                    // order.
                    RecipeIngredient ingredient = new RecipeIngredient((char) ('a' + i), toSource(sources.get(i), api));
                    ingredients.add(ingredient);
                    shapeless.addIngredient(ingredient.getChoice());
                }
                recipe = new CustomCraftingRecipe(this, item.namespace, item.id, new HashMap<>(), new HashMap<>(), new HashMap<>(), new RecipeSettings(), item.getItemStack(), ingredients);
                recipe.applyGroup(shapeless);
                vanilla = shapeless;
            } else {
                // A pattern needs an "ingredients" section of symbols.
                ConfigurationSection symbols = config.getConfigurationSection("ingredients");
                ShapedRecipe shaped = new ShapedRecipe(key, item.getItemStack());
                // Rows are lower-cased and 'x' becomes an empty cell, so 'x' cannot be an
                // ingredient and ingredient symbols must be lower-case to match.
                shaped.shape(pattern.stream().map(row -> row.toLowerCase().replace('x', ' ')).toArray(String[]::new));
                for (String symbol : symbols.getKeys(false)) {
                    // Only the first character of each symbol key is used.
                    RecipeIngredient ingredient = new RecipeIngredient(symbol.charAt(0), toSource(symbols.getString(symbol), api));
                    ingredients.add(ingredient);
                    shaped.setIngredient(ingredient.getCharacter(), ingredient.getChoice());
                }
                recipe = new CustomCraftingRecipe(this, item.namespace, item.id, new HashMap<>(), new HashMap<>(), new HashMap<>(), new RecipeSettings(), item.getItemStack(), pattern.toArray(String[]::new), ingredients);
                recipe.applyGroup(shaped);
                vanilla = shaped;
            }
            recipe.setKey(key);
            recipe.setVanillaRecipe(vanilla);
            addRecipe(recipe);
        }
        ConfigurationSection cooking = recipes.getConfigurationSection("cooking");
        for (String name : cooking == null ? Set.<String>of() : cooking.getKeys(false)) {
            ConfigurationSection config = cooking.getConfigurationSection(name);
            FurnaceRecipeEntry recipe = new FurnaceRecipeEntry(api.furnaceRecipes, item.namespace, item.id, item.getItemStack(),
                    new RecipeChoiceWrapper(toPart(config.getString("ingredient", ""), api)),
                    (float) config.getDouble("experience"), config.getInt("cooking_time", 200));
            // The station must be an exact Material constant name; an unknown name throws, and the
            // item's remaining recipes are skipped.
            recipe.setBlockType(Material.valueOf(config.getString("station", "FURNACE")));
            api.furnaceRecipes.register(recipe, item.namespace, item.id + "_" + name);
        }
        ConfigurationSection anvil = recipes.getConfigurationSection("anvil");
        for (String name : anvil == null ? Set.<String>of() : anvil.getKeys(false)) {
            ConfigurationSection config = anvil.getConfigurationSection(name);
            String base = config.getString("base");
            api.anvilRecipes.register(new AnvilRecipe(api.anvilRecipes, item.namespace, item.id,
                    base == null ? item.getItemStack() : toSource(base, api).toItemStack(),
                    toSource(config.getString("addition", ""), api).toItemStack()), item.namespace, item.id + "_" + name);
        }
    }

    /**
     * A custom item by "namespace:id", else a material by name.
     */
    private static Object toPart(String name, CustomContentApi api) {
        CustomItemBehavior custom = api.getCustomItem(name);
        if (custom != null) return custom;
        // The root locale keeps upper-casing the same on every system locale.
        Material material = Material.getMaterial(name.toUpperCase(Locale.ROOT));
        if (material == null) throw new IllegalArgumentException("no material or custom item " + name);
        return material;
    }

    private static IngredientSource toSource(String name, CustomContentApi api) {
        return toPart(name, api) instanceof CustomItemBehavior custom ? new CustomSource(custom) : new MaterialSource((Material) toPart(name, api));
    }

    /**
     * A recipe with a server recipe is added to the server, and its server recipe kept for the book.
     */
    public void addRecipe(CustomItem recipe) {
        // A recipe with the same key replaces the one stored here.
        byKey.put(recipe.getKey().toString(), recipe);
        if (!recipe.hasRecipe()) return;
        VanillaRecipes.addRecipeSafely(recipe.getRecipe(), recipe.getKey());
        RecipeHandlerBase<?, ?> book = VanillaRecipes.getBookHandler();
        // Without a book handler no book key is set, and getRecipes leaves the recipe out.
        if (book != null) recipe.recipeKey = book.keyToInternalRecipe(recipe.getKey());
    }

    public void addCookingRecipe(FurnaceRecipeEntry recipe) {
        cookingRecipes.add(recipe);
    }

    /**
     * Removes every recipe from the server and from here.
     */
    public void clear() {
        for (CustomItem recipe : byKey.values()) {
            // Only recipes with a server recipe were added to the server, so only those are
            // removed there. Cooking recipes are only dropped from this registry.
            if (recipe.hasRecipe()) org.bukkit.Bukkit.removeRecipe(recipe.getKey());
        }
        byKey.clear();
        cookingRecipes.clear();
    }

    @Nullable
    public CustomItem findRecipeByKey(String key) {
        return byKey.get(key);
    }

    /**
     * The server recipes of all recipes, for the recipe book.
     */
    public List<Object> getRecipes() {
        List<Object> recipes = new ArrayList<>();
        for (CustomItem recipe : byKey.values()) {
            if (recipe.recipeKey != null) recipes.add(recipe.recipeKey);
        }
        return recipes;
    }

    public <T extends CustomItem> List<T> getRecipesFor(Class<T> type, CustomItemBehavior item) {
        List<T> recipes = new ArrayList<>();
        for (CustomItem recipe : byKey.values()) {
            if (type.isInstance(recipe) && item.matches(recipe.getBehavior())) recipes.add(type.cast(recipe));
        }
        return recipes;
    }

    /**
     * The cooking recipes whose ingredient is the item.
     */
    public <T extends CustomItem> List<T> getRecipesUsing(Class<T> type, CustomItemBehavior item) {
        List<T> recipes = new ArrayList<>();
        for (FurnaceRecipeEntry recipe : cookingRecipes) {
            // Only cooking recipes are searched; crafting ingredients do not count.
            if (type.isInstance(recipe) && recipe.matchesIngredient(item)) recipes.add(type.cast(recipe));
        }
        return recipes;
    }

    @Override
    public List<CustomItem> getRecipesFor(CustomItemBehavior item) {
        return getRecipesFor(CustomItem.class, item);
    }

    @Override
    public List<CustomItem> getRecipesUsing(CustomItemBehavior item) {
        return getRecipesUsing(CustomItem.class, item);
    }

    @Override
    public Set<CustomItem> getAllRecipesFor(CustomItemBehavior item) {
        // Duplicates are dropped, and order is kept: recipes that make the item first, then
        // recipes that use it.
        Set<CustomItem> recipes = new LinkedHashSet<>(getRecipesFor(item));
        recipes.addAll(getRecipesUsing(item));
        return recipes;
    }

    /**
     * The first recipe that makes the item, which unlocking discovers; null if it has none.
     */
    @Nullable
    public CustomItem getUnlockRecipe(CustomItemBehavior item) {
        List<CustomItem> recipes = getRecipesFor(item);
        return recipes.isEmpty() ? null : recipes.get(0);
    }

    /**
     * The second recipe that makes the item; null if it has none.
     */
    @Nullable
    public CustomItem getUnlockAltRecipe(CustomItemBehavior item) {
        List<CustomItem> recipes = getRecipesFor(item);
        return recipes.size() < 2 ? null : recipes.get(1);
    }

    /**
     * A recipe of the item alone, with an empty grid, for an item that has none.
     */
    public CustomItem getFallback(CustomItemBehavior item) {
        // A new recipe is made on every call and never stored.
        return new CustomCraftingRecipe(item);
    }
}
