// Stand-in for ItemBridge's ItemBridgeListener: a plug-in's source of items under its key.
package com.jojodmo.itembridge;

import org.bukkit.inventory.ItemStack;

public interface ItemBridgeListener {
    /** The item for the part after "key:", or null when this source has none. */
    ItemStack fetchItemStack(String item);
}
