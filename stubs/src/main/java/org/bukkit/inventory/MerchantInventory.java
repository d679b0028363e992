// Stand-in for the Bukkit API's MerchantInventory: the slots of a trade window.
package org.bukkit.inventory;

public interface MerchantInventory extends Inventory {
    Merchant getMerchant();
}
