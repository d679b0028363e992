// Stand-in for the server's Recipe: only the members this plug-in calls.
package net.minecraft.world.item.crafting;

import java.util.List;

public interface Recipe<C> {
    /** The serializer's name, such as "crafting_shaped". */
    String getSerializer();

    /** 1.20.6: getSerializer. */
    default String ao_() {
        return getSerializer();
    }

    List<Ingredient> getIngredients();
}
