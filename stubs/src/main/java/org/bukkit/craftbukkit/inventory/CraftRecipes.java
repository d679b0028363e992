// Stand-in for CraftBukkit's recipe handling: the Bukkit recipes by key, each also added to the server's recipe
// manager in the server's form, and the crafting grid matched against them.
package org.bukkit.craftbukkit.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.BlastingRecipe;
import org.bukkit.inventory.CookingRecipe;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.SmokingRecipe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CraftRecipes {
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();

    /** A key already taken is refused with IllegalStateException, as the server does. */
    public boolean addRecipe(Recipe recipe) {
        NamespacedKey key = ((Keyed) recipe).getKey();
        if (recipes.containsKey(key)) throw new IllegalStateException("Duplicate recipe ignored with ID " + key);
        recipes.put(key, recipe);
        ResourceLocation id = ResourceLocation.parse(key.toString());
        var manager = MinecraftServer.getServer().getRecipeManager();
        if (recipe instanceof ShapedRecipe shaped) {
            List<Ingredient> grid = new ArrayList<>();
            for (String row : shaped.getShape())
                for (char symbol : row.toCharArray()) grid.add(toIngredient(shaped.getChoiceMap().get(symbol)));
            manager.addRecipe(RecipeType.CRAFTING, new RecipeHolder<>(id, new net.minecraft.world.item.crafting.ShapedRecipe(shaped.getGroup(),
                    shaped.getShape()[0].length(), shaped.getShape().length, grid, CraftItemStack.asNMSCopy(shaped.getResult()))));
        } else if (recipe instanceof ShapelessRecipe shapeless) {
            manager.addRecipe(RecipeType.CRAFTING, new RecipeHolder<>(id, new net.minecraft.world.item.crafting.ShapelessRecipe(shapeless.getGroup(),
                    CraftItemStack.asNMSCopy(shapeless.getResult()), shapeless.getChoiceList().stream().map(CraftRecipes::toIngredient).toList())));
        } else if (recipe instanceof CookingRecipe<?> cooking) {
            // A campfire recipe falls through to smelting here; CraftBukkit registers it as
            // campfire cooking.
            RecipeType<AbstractCookingRecipe> type = cooking instanceof BlastingRecipe ? RecipeType.BLASTING
                    : cooking instanceof SmokingRecipe ? RecipeType.SMOKING : RecipeType.SMELTING;
            manager.addRecipe(type, new RecipeHolder<>(id, new AbstractCookingRecipe(type, cooking.getGroup(), toIngredient(cooking.getInputChoice()),
                    CraftItemStack.asNMSCopy(cooking.getResult()), cooking.getExperience(), cooking.getCookingTime())));
        }
        // Other kinds, such as stonecutting, are kept but never reach the server; CraftBukkit
        // registers them too.
        return true;
    }

    public boolean removeRecipe(NamespacedKey key) {
        MinecraftServer.getServer().getRecipeManager().removeRecipe(ResourceLocation.parse(key.toString()));
        return recipes.remove(key) != null;
    }

    public Recipe getRecipe(NamespacedKey key) {
        return recipes.get(key);
    }

    /**
     * The crafting recipe the grid (3x3 or 2x2, row by row) makes, or null: a shaped recipe anywhere in the grid,
     * or a shapeless one with each stack taking one of its choices.
     */
    public Recipe getCraftingRecipe(ItemStack[] matrix) {
        int size = matrix.length == 4 ? 2 : 3;
        // Only recipes added through this class are searched, in the order added; CraftBukkit also
        // matches the server's own recipes.
        for (Recipe recipe : recipes.values()) {
            if (recipe instanceof ShapedRecipe shaped && matchesShaped(shaped, matrix, size)) return recipe;
            if (recipe instanceof ShapelessRecipe shapeless && matchesShapeless(shapeless, matrix)) return recipe;
        }
        return null;
    }

    /** The shape matches without its empty rows and columns, as the server trims it. */
    private static boolean matchesShaped(ShapedRecipe recipe, ItemStack[] matrix, int size) {
        List<String> rows = new ArrayList<>(List.of(recipe.getShape()));
        rows.removeIf(row -> row.isBlank());
        int first = rows.stream().mapToInt(row -> row.length() - row.stripLeading().length()).min().orElse(0);
        int last = rows.stream().mapToInt(row -> row.stripTrailing().length()).max().orElse(0);
        String[] shape = rows.stream().map(row -> (row + " ".repeat(last)).substring(first, last)).toArray(String[]::new);
        if (shape.length == 0) return false;
        int width = shape[0].length();
        // Only the shape as written is tried; the server also matches its left-right mirror image.
        for (int top = 0; top + shape.length <= size; top++) {
            for (int left = 0; left + width <= size; left++) {
                boolean matches = true;
                for (int i = 0; i < matrix.length && matches; i++) {
                    int row = i / size - top, column = i % size - left;
                    char symbol = row >= 0 && row < shape.length && column >= 0 && column < width ? shape[row].charAt(column) : ' ';
                    RecipeChoice choice = recipe.getChoiceMap().get(symbol);
                    matches = choice == null ? isEmpty(matrix[i]) : !isEmpty(matrix[i]) && choice.test(matrix[i]);
                }
                if (matches) return true;
            }
        }
        return false;
    }

    private static boolean matchesShapeless(ShapelessRecipe recipe, ItemStack[] matrix) {
        List<RecipeChoice> left = new ArrayList<>(recipe.getChoiceList());
        for (ItemStack stack : matrix) {
            if (isEmpty(stack)) continue;
            // Each stack takes the first remaining choice accepting it, without backtracking:
            // choices {A or B}, {A} and stacks A, B fail here, though the server pairs A with {A}
            // and B with {A or B}.
            if (!left.removeIf(new java.util.function.Predicate<>() {
                boolean taken;

                @Override
                public boolean test(RecipeChoice choice) {
                    return !taken && (taken = choice.test(stack));
                }
            })) return false;
        }
        return left.isEmpty();
    }

    private static boolean isEmpty(ItemStack stack) {
        return stack == null || stack.getType().isAir();
    }

    /** An empty cell takes no stack. */
    private static Ingredient toIngredient(RecipeChoice choice) {
        if (choice == null) return new Ingredient(new net.minecraft.world.item.ItemStack[0]);
        return new Ingredient(choice.getChoices().stream().map(CraftItemStack::asNMSCopy).toArray(net.minecraft.world.item.ItemStack[]::new));
    }
}
