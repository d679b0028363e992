/*
 * Binds one pattern symbol to an item built from an IngredientSource, giving an ExactChoice for
 * server recipes and an integer id that recipe grid hashes use. Item and material sources take the
 * material's internal id, and custom sources take the custom item's id. The static helpers map
 * stacks and empty cells into the same ids, so a recipe cell and a live grid slot hash alike.
 */
package app.api;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.jetbrains.annotations.Nullable;

public class RecipeIngredient
{
    public final int id;
    final Character character;
    final RecipeChoice choice;
    final ItemStack item;
    Integer customId = null;

    public RecipeIngredient(Character character, IngredientSource source)
    {
        this(character, source, 1);
    }

    public RecipeIngredient(Character character, IngredientSource source, @Deprecated int amount)
    {
        // Lowercased to match patterns, which CustomCraftingRecipe also lowercases.
        this.character = Character.toLowerCase(character);

        this.item = source.toItemStack();
        // Sets the amount on the stack returned by toItemStack; with the short constructor the
        // amount is 1.
        this.item.setAmount(amount);

        if (source instanceof ItemSource || source instanceof MaterialSource)
        {
            this.choice = new RecipeChoice.ExactChoice(item);
            this.id = idOfMaterial(item.getType());
        }
        else if (source instanceof CustomSource customSource)
        {
            this.choice = new RecipeChoice.ExactChoice(item);
            this.customId = customSource.getCustomRef().id;
            this.id = this.customId;
        }
        else
        {
            // Any other source type throws, so every constructed ingredient has both an id and a
            // choice.
            throw new IllegalStateException("Unexpected ingredient type.");
        }
    }

    public static int idOfMaterial(@Nullable Material material)
    {
        if (material == null || material.isAir())
            return -666; // id used for empty slots

        return BlockUtil.getProvider().getInternalId(material);
    }

    public static Integer idOfStack(@Nullable ItemStack stack)
    {
        if (stack == null)
            return idOfMaterial(null);
        // Custom items are checked before the material, so a custom item never takes its base
        // material's id.
        if (CustomItemBehavior.isCustomItem(stack))
            return CustomItemBehavior.getCustomId(stack);

        return idOfMaterial(stack.getType());
    }

    public static int idOfIngredient(@Nullable RecipeIngredient ingredient)
    {
        if (ingredient == null)
            return idOfMaterial(null);

        return ingredient.id;
    }

    public RecipeChoice getChoice()
    {
        return this.choice;
    }

    public Character getCharacter()
    {
        return character;
    }

    public ItemStack getItem()
    {
        return item;
    }

    @Nullable
    public Integer getCustomId()
    {
        return customId;
    }

    public boolean hasCustomId()
    {
        return customId != null;
    }

    public boolean matchesStack(ItemStack stack)
    {
        if (hasCustomId())
            return CustomItemBehavior.matchesId(id, stack);
        // Plain ingredients reject custom stacks, even ones of the same material.
        return item.getType() == stack.getType() && !CustomItemBehavior.isCustomItem(stack);
    }

    public boolean isEmpty()
    {
        return item == null || item.getType() == Material.AIR;
    }
}
