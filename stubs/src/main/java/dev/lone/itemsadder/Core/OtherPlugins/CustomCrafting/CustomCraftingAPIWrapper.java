// Stand-in for the wrapper over the CustomCrafting plug-in, which no registry serves: no recipe here is one of
// CustomCrafting's.
package dev.lone.itemsadder.Core.OtherPlugins.CustomCrafting;

import org.bukkit.event.Event;

public final class CustomCraftingAPIWrapper {
    private static final CustomCraftingAPIWrapper INSTANCE = new CustomCraftingAPIWrapper();

    private CustomCraftingAPIWrapper() {}

    public static CustomCraftingAPIWrapper inst() {
        return INSTANCE;
    }

    public boolean isCustomCraftingRecipe(Event event) {
        return false;
    }
}
