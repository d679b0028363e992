package dev.lone.itemsadder.Core.OtherPlugins;

import app.api.CustomItemBehavior;

import com.jojodmo.itembridge.ItemBridge;

import dev.lone.itemsadder.TestServer;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import ru.endlesscode.mimic.Mimic;
import ru.endlesscode.mimic.items.BukkitItemsRegistry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The hooks, each reached through the other plug-in's stand-in, which the server runs beside the plug-in.
 */
@Tag("hooks")
@ExtendWith(TestServer.class)
class HooksTest {
    @Test
    void itemBridgeFetchesTheCustomItemsStack() {
        ItemStack stack = ItemBridge.getItemStack("ia:example:ruby_sword");

        assertEquals("example:ruby_sword", CustomItemBehavior.getNamespacedId(stack));
        stack.setAmount(5);
        assertEquals(1, ItemBridge.getItemStack("ia:example:ruby_sword").getAmount());
        assertNull(ItemBridge.getItemStack("ia:example:nothing"));
    }

    @Test
    void mimicAsksTheItemsRegistry() {
        BukkitItemsRegistry registry = Mimic.getInstance().getAllItemsRegistries().get("ia");
        ItemStack cheese = registry.getItem("example:cheese", 3);

        assertTrue(registry.isEnabled());
        assertTrue(registry.isItemExists("example:cheese"));
        assertFalse(registry.isItemExists("example:nothing"));
        assertEquals(3, cheese.getAmount());
        assertTrue(registry.isSameItem(cheese, "example:cheese"));
        assertEquals("example:cheese", registry.getItemId(cheese));
        assertNull(registry.getItemId(new ItemStack(Material.COOKED_BEEF)));
        assertTrue(registry.getKnownIds().contains("example:ruby_sword"));
    }
}
