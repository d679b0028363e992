package app.api;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * Where a recipe ingredient comes from: a stack, a material or a custom item.
 */
public interface IngredientSource {
    ItemStack toItemStack();

    /**
     * These defaults describe a vanilla ingredient. A custom source overrides isCustom and getItem
     * together.
     */
    default boolean isCustom() {
        return false;
    }

    /**
     * The custom item, or null for a vanilla ingredient.
     */
    @Nullable
    default CustomItemBehavior getItem() {
        return null;
    }
}
