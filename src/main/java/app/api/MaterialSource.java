/*
 * An ingredient given by a bare material; each call builds a fresh stack of one.
 */
package app.api;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public record MaterialSource(Material material) implements IngredientSource {
    @Override
    public ItemStack toItemStack() {
        return new ItemStack(material);
    }
}
