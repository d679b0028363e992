/*
 * Holds a crafting recipe, either shaped by a grid pattern or shapeless, and reduces it to integer
 * hashes of its 3x3 grid so that a crafting grid can be matched by hash. Both full constructors
 * pass everything to setup. setup lowercases and normalizes the pattern, records whether a
 * normalized alternate exists and whether it is left-aligned, and then hashes the grid.
 * computeHash reads the grid through getGridItemsOf, which resolves each pattern symbol through
 * getIngredient. The static computeHashOf and computeHashOfInventory hash a live crafting
 * inventory through the same RecipeIngredient.idOfStack ids, so their results can be compared with
 * getHashOf.
 */
package app.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.jetbrains.annotations.Nullable;

public class CustomCraftingRecipe extends CustomItem
{
    /**
     * Each ingredient is bound to one lowercase pattern symbol. For shapeless recipes, list order
     * is the grid order that getGridItemsOf returns.
     */
    List<RecipeIngredient> ingredients;
    private @Nullable String[] pattern;
    /**
     * The lowercased pattern as given. When hasAlternatePattern is set, pattern holds the
     * normalized form instead.
     */
    private @Nullable String[] originalPattern;
    /**
     * True when normalization produced a non-empty pattern. Only then is mirroredGroupHash
     * computed; otherwise it stays null.
     */
    public boolean hasAlternatePattern;
    /**
     * Set by validatePattern when the first normalized row is "xx". It makes padding of a short
     * grid go to the front instead of the back.
     */
    public boolean leftAligned;
    HashMap<ItemStack, ItemStack> replacements;
    HashMap<ItemStack, IngredientCount> ingredientAmounts;
    HashMap<ItemStack, IngredientCount> resultAmounts;
    RecipeSettings settings;
    /**
     * Hash of the unmirrored grid, computed once in setup. equalsHash compares only this value.
     */
    Integer groupHash;
    Integer mirroredGroupHash;
    public boolean shapeless;
    public @Nullable RecipeGroup shapeInfo;

    public CustomCraftingRecipe(RecipeProvider target, String namespace, String id,
                                HashMap<ItemStack, ItemStack> replacements,
                                HashMap<ItemStack, Integer> ingredientAmounts,
                                HashMap<ItemStack, Integer> resultAmounts, RecipeSettings settings, ItemStack result, String[] pattern, List<RecipeIngredient> ingredients)
    {
        super(target, namespace, id, result);
        setup(replacements, ingredientAmounts, resultAmounts, settings, pattern, ingredients);
    }

    public CustomCraftingRecipe(RecipeProvider target, String namespace, String id,
                                HashMap<ItemStack, ItemStack> replacements,
                                HashMap<ItemStack, Integer> ingredientAmounts,
                                HashMap<ItemStack, Integer> resultAmounts, RecipeSettings settings, ItemStack result, List<RecipeIngredient> ingredients)
    {
        super(target, namespace, id, result);
        setup(replacements, ingredientAmounts, resultAmounts, settings, null, ingredients);
    }

    public void setup(HashMap<ItemStack, ItemStack> replacements, HashMap<ItemStack, Integer> ingredientAmounts, HashMap<ItemStack, Integer> resultAmounts, RecipeSettings settings, @Nullable String[] pattern, List<RecipeIngredient> ingredients)
    {
        // Fresh maps are created on each call, so a repeated setup drops earlier amounts instead
        // of merging them.
        this.ingredientAmounts = new HashMap<>();
        this.resultAmounts = new HashMap<>();

        this.shapeless = pattern == null;
        this.pattern = null;
        this.hasAlternatePattern = false;

        if (pattern != null)
        {
            // Lowercases the caller's array in place. Symbols must be lowercase to match
            // RecipeIngredient, which lowercases its character.
            this.pattern = lowercaseAll(pattern);
            RecipePatterns.validate(this.pattern);

            // Captured before pattern may be swapped for the normalized form below.
            // validatePattern also sets leftAligned, which computeHash needs, so it must run
            // before hashing.
            this.originalPattern = this.pattern;
            var normalized = validatePattern();
            this.hasAlternatePattern = normalized != null && normalized.length > 0;
            if (this.hasAlternatePattern)
                this.pattern = normalized;

            this.shapeInfo = RecipePatterns.getShapeInfo(originalPattern);
        }

        this.replacements = replacements;
        this.settings = settings;
        this.ingredients = ingredients;

        // Shaped recipes get their count from getGridItemsOf instead, which computeHash calls
        // next.
        if (shapeless)
        {
            this.ingredientCount = ingredients.size();
        }
        // Needs ingredients, pattern and leftAligned to be assigned above, because computeHash
        // reads them through getGridItemsOf.
        this.groupHash = computeHash(false);

        if (hasAlternatePattern)
            this.mirroredGroupHash = computeHash(true);

        // Each amount is wrapped with whether the stack is a custom item and the custom item
        // looked up for it.
        ingredientAmounts.forEach((item, amount) ->
        {
            this.ingredientAmounts.put(item, new IngredientCount(amount, CustomItemBehavior.isCustomItem(item), CustomContentApi.getInstance().getCustomItem(item)));
        });
        resultAmounts.forEach((item, amount) ->
        {
            this.resultAmounts.put(item, new IngredientCount(amount, CustomItemBehavior.isCustomItem(item), CustomContentApi.getInstance().getCustomItem(item)));
        });
    }

    /**
     * Placeholder with an all-empty 3x3 pattern and no ingredients. setup is not run, so both
     * hashes stay null.
     */
    public CustomCraftingRecipe(ItemStack item)
    {
        super(item);

        this.pattern = new String[]{"xxx",
                "xxx",
                "xxx"};

        this.ingredients = new ArrayList<>();
    }

    private @Nullable String[] validatePattern()
    {
        if (this.pattern == null)
            return null;

        for (String row : this.pattern)
        {
            // split("") yields one element per character, so a row such as "abcd" gives four and
            // the whole pattern is rejected.
            if (row.split("").length > 3)
            {
                ErrorLog.warn("Invalid pattern for a recipe. Length > 3: " + Arrays.deepToString(this.pattern));
                return null;
            }
        }
        String[] normalized = RecipePatterns.normalizePattern(this.pattern);
        if (normalized == null)
            return null;
        else
        {
            this.leftAligned = normalized[0].equals("xx");
            return normalized;
        }
    }

    public List<RecipeIngredient> getIngredients()
    {
        return ingredients;
    }

    @Nullable
    public Integer computeHash(boolean mirrored)
    {
        // When an alternate exists, the unmirrored hash uses the original pattern padded to nine
        // cells, while the mirrored hash uses the normalized pattern.
        ItemStack[] items = this.getGridItemsOf(mirrored);

        OrderedHasher hasher = shapeless ? new UnorderedHasher() : new OrderedHasher();
        // Four items means a 2x2 shape; unmirrored it gets an empty cell after the second item so
        // its rows line up with a 3-wide grid.
        if (items.length == 4)
        {
            if (mirrored)
            {
                // A mirrored 2x2 grid hashes only its four cells with no padding. This matches
                // computeHashOfInventory with mirror set on a five-slot grid, where stretch
                // suppresses padding.
                for (ItemStack item : items)
                    hasher.add(RecipeIngredient.idOfStack(item));
            }
            else
            {
                // For "ab","cd" this yields a, b, empty, c, d. Four empties then follow at the
                // back, or go in front when leftAligned.
                for (int i = 0; i < items.length; i++)
                {
                    hasher.add(RecipeIngredient.idOfStack(items[i]));
                    if (i == 1)
                        hasher.add(RecipeIngredient.idOfStack(null)); // add empty stack between 1 and 2
                }

                if (hasher.size() < 9)
                {
                    if (leftAligned)
                    {
                        // add empty to front
                        for (int i = hasher.size(); i < 9; i++)
                            hasher.add(0, RecipeIngredient.idOfStack(null));
                    }
                    else
                    {
                        // add empty to back
                        for (int i = hasher.size(); i < 9; i++)
                            hasher.add(RecipeIngredient.idOfStack(null));
                    }
                }
            }
        }
        else
        {
            for (int i = 0; i < items.length; i++)
            {
                hasher.add(RecipeIngredient.idOfStack(items[i]));
            }

            if (hasher.size() < 9)
            {
                // add empty to back
                for (int i = hasher.size(); i < 9; i++)
                    hasher.add(RecipeIngredient.idOfStack(null));
            }
        }

        if (hasher.size() == 0)
            return null;

        return hasher.hashCode();
    }

    @Nullable
    public static Integer computeHashOf(ItemStack[] items, boolean mirrored, boolean stretch)
    {
        OrderedHasher hasher = mirrored ? new OrderedHasher() : new UnorderedHasher();

        if (items.length == 5) // player inventory grid: [result, 4x craft]
        {
            for (int i = 1; i < items.length; i++)
                hasher.add(RecipeIngredient.idOfStack(items[i]));
        }
        else
        {
            for (int i = items.length == 10 ? 1 : 0; i < items.length; i++) // [result, 9x craft]: skip result
                hasher.add(RecipeIngredient.idOfStack(items[i]));
        }

        // stretch leaves a short grid unpadded. computeHashOfInventory sets it only when mirroring
        // a grid of fewer than nine slots, such as the five-slot player grid, whose four cells are
        // then hashed alone.
        if (!stretch && hasher.size() < 9)
        {
            // add empty to back
            for (int i = hasher.size(); i < 9; i++)
                hasher.add(RecipeIngredient.idOfStack(null));
        }

        if (hasher.size() == 0)
            return null;

        return hasher.hashCode();
    }

    @Nullable
    public static Integer computeHashOfInventory(CraftingInventory inventory, boolean mirror)
    {
        return computeHashOf(inventory.getContents(), mirror, mirror && inventory.getContents().length < 9);
    }

    public Integer getHash()
    {
        return getHashOf(false);
    }

    public Integer getHashOf(boolean mirrored)
    {
        // The mirrored hash is null when the recipe has no alternate pattern, and both are null
        // when setup never ran.
        return mirrored ? this.mirroredGroupHash : this.groupHash;
    }

    public RecipeIngredient getIngredient(Character symbol)
    {
        for (RecipeIngredient ci : this.ingredients)
        {
            // A null symbol throws here. An absent symbol yields null, which getItemFor turns into
            // air.
            if (ci.getCharacter().compareTo(symbol) == 0)
                return ci;
        }
        return null;
    }

    public ItemStack getItemFor(Character symbol)
    {
        RecipeIngredient item = getIngredient(symbol);
        if (item != null)
            return item.getItem();
        else
            return new ItemStack(Material.AIR);
    }

    public ItemStack[] getGridItems()
    {
        return getGridItemsOf(false);
    }

    public ItemStack[] getGridItemsOf(boolean reverse)
    {
        List<ItemStack> items = new ArrayList<>();
        if (shapeless)
            for (RecipeIngredient ci : this.ingredients)
                items.add(ci.item);
        else
        {
            // Shaped recipes recount their non-empty cells on every call, so ingredientCount
            // reflects the last grid read.
            this.ingredientCount = 0;
            if (hasAlternatePattern && !reverse)
            {
                // Cells marked x become AIR_STACK; any other symbol is resolved through
                // getItemFor.
                for (String row : originalPattern)
                    for (String c : row.split(""))
                        if (!c.equalsIgnoreCase("x"))
                        {
                            items.add(getItemFor(c.charAt(0)));
                            this.ingredientCount++;
                        }
                        else
                            items.add(ItemUtils.AIR_STACK);
                if (items.size() < 9)
                {
                    // Pads to nine cells with emptyItem. A six-cell original such as
                    // "ab","cd","ef" gets three empties before it when leftAligned, otherwise
                    // after it.
                    if (leftAligned)
                    {
                        for (int i = items.size(); i < 9; i++)
                            items.add(0, ItemUtils.emptyItem());
                    }
                    else
                    {
                        for (int i = items.size(); i < 9; i++)
                            items.add(ItemUtils.emptyItem());
                    }
                }
            }
            else
            {
                // No padding is added here, so a 2x2 normalized pattern gives four items, which
                // computeHash treats as a 2x2 shape.
                for (String row : this.pattern)
                    for (String c : row.split(""))
                        if (!c.equalsIgnoreCase("x"))
                        {
                            items.add(getItemFor(c.charAt(0)));
                            this.ingredientCount++;
                        }
                        else
                            items.add(ItemUtils.AIR_STACK);
            }
        }
        return items.toArray(new ItemStack[0]);
    }

    @Override
    public NamespacedKey getKey()
    {
        return key;
    }

    public @Nullable String[] getPattern()
    {
        return pattern;
    }

    public HashMap<ItemStack, ItemStack> getReplacements()
    {
        return replacements;
    }

    public HashMap<ItemStack, IngredientCount> getIngredientAmounts()
    {
        return ingredientAmounts;
    }

    public HashMap<ItemStack, IngredientCount> getResultAmounts()
    {
        return resultAmounts;
    }

    public RecipeSettings getSettings()
    {
        return settings;
    }

    @Override
    public void setKey(NamespacedKey key)
    {
        this.key = key;
    }

    @Override
    public boolean hasIngredients()
    {
        return ingredients.size() > 0;
    }

    public void applyGroup(ShapedRecipe sr)
    {
        // Without a group, the name falls back to the string form of the result's material.
        if(getGroup()!=null)
            sr.setGroup(getGroup().name);
        else
            sr.setGroup(getStack().getType().toString());
    }

    public void applyGroup(ShapelessRecipe sr)
    {
        if(getGroup()!=null)
            sr.setGroup(getGroup().name);
        else
            sr.setGroup(getStack().getType().toString());
    }

    /**
     * Mutates the given array and returns that same array.
     */
    public static String[] lowercaseAll(String[] pattern)
    {
        for (int i = 0; i < pattern.length; i++)
        {
            pattern[i] = pattern[i].toLowerCase();
        }
        return pattern;
    }

    public boolean equalsHash(CustomCraftingRecipe other)
    {
        if (this == other)
            return true;
        if (other == null)
            return false;
        // Compares only the unmirrored hashes, so two recipes without computed hashes also compare
        // equal.
        return Objects.equals(this.groupHash, other.groupHash);
    }
}
