// Stand-in for the Bukkit API's Merchant: only the members this plug-in calls.
package org.bukkit.inventory;

import java.util.List;

public interface Merchant {
    List<MerchantRecipe> getRecipes();

    void setRecipes(List<MerchantRecipe> recipes);
}
