/*
 * An ingredient from a fixed stack, handed out as a clone.
 */
package app.api;

import org.bukkit.inventory.ItemStack;

public record ItemSource(ItemStack stack) implements IngredientSource {
    @Override
    public ItemStack toItemStack() {
        return stack.clone();
    }
}
