/*
 * Registers with ItemBridge under the "ia" key, so other plugins can fetch custom item stacks by
 * id. setup must run before remove, which detaches the listener only if setup created it.
 */
package dev.lone.itemsadder.Core.OtherPlugins.ItemBridge;

import com.jojodmo.itembridge.ItemBridge;
import com.jojodmo.itembridge.ItemBridgeListener;

import app.api.CustomContentApi;

import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class ItemsAdderBridge implements ItemBridgeListener
{
    private static ItemBridge bridge;
    private static ItemsAdderBridge instance;

    public static void setup(Plugin plugin)
    {
        bridge = new ItemBridge(plugin, "ia");
        instance = new ItemsAdderBridge();
        bridge.registerListener(instance);
    }

    public static void remove()
    {
        if (instance != null)
        {
            bridge.removeListener(instance);
        }
    }

    @Override
    public ItemStack fetchItemStack(String itemId)
    {
        // The requested id goes straight to CustomContentApi.
        return CustomContentApi.getInstance().getItemStack(itemId);
    }
}
