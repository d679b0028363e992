/*
 * Operations a recipe backend supplies: registering, key conversions, recipe discovery for
 * players, and adjusting recipes it has stored.
 */
package app.api;

import java.util.List;

import org.bukkit.NamespacedKey;
import org.bukkit.block.Furnace;
import org.bukkit.entity.Player;

public interface RecipeBridge {
    void register();

    void unregister();

    Object keyToInternalRecipe(NamespacedKey key);

    Object namespacedKeyToResourceLocation(NamespacedKey key);

    void discoverRecipes(Player player, List keys);

    void moveLastAddedRecipeToTopOfMap();

    void removeLastRecipeFromMemory(Furnace furnace);
}
