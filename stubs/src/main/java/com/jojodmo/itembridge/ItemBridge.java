// Stand-in for the ItemBridge plug-in's API: each plug-in's bridge serves items under its key, and "key:id" is
// resolved through the listeners registered on that key's bridge.
package com.jojodmo.itembridge;

import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemBridge {
    private static final Map<String, ItemBridge> BRIDGES = new HashMap<>();

    private final List<ItemBridgeListener> listeners = new ArrayList<>();

    public ItemBridge(Plugin plugin, String key) {
        BRIDGES.put(key.toLowerCase(), this);
    }

    public void registerListener(ItemBridgeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ItemBridgeListener listener) {
        listeners.remove(listener);
    }

    /** The item that "key:id" names, or null. */
    public static ItemStack getItemStack(String item) {
        String[] parts = item.split(":", 2);
        ItemBridge bridge = parts.length == 2 ? BRIDGES.get(parts[0].toLowerCase()) : null;
        if (bridge == null) return null;
        for (ItemBridgeListener listener : bridge.listeners) {
            ItemStack stack = listener.fetchItemStack(parts[1]);
            if (stack != null) return stack;
        }
        return null;
    }
}
