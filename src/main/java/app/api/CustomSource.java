package app.api;

import org.bukkit.inventory.ItemStack;

/**
 * A custom item as an ingredient; its id is the item's number in grid hashes.
 */
public class CustomSource implements IngredientSource {
    public final int id;
    private final CustomItemBehavior item;

    public CustomSource(CustomItemBehavior item) {
        this.item = item;
        // The id is computed once, at construction, and stays fixed for this source.
        this.id = CustomItemBehavior.getCustomId(item);
    }

    /**
     * Returns this source itself, so a holder of a CustomSource gets it back typed as one.
     */
    public CustomSource getCustomRef() {
        return this;
    }

    @Override
    public ItemStack toItemStack() {
        return item.getItemStack();
    }

    @Override
    public boolean isCustom() {
        return true;
    }

    @Override
    public CustomItemBehavior getItem() {
        return item;
    }
}
