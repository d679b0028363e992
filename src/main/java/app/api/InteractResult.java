package app.api;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * What an action did with a used item: the item to put in its place, or null to keep it.
 */
public class InteractResult {
    @Nullable public final ItemStack replacement;

    public InteractResult(@Nullable ItemStack replacement) {
        // The stack is stored as given. Null means the used item stays.
        this.replacement = replacement;
    }
}
