/*
 * Checks the API round trip for items: an id gives a stack whose material and display name come
 * from the loaded content, and that stack is recognised and mapped back to the same item object
 * and id. Unknown ids, a null stack, a vanilla sword and air give null or false instead of a
 * result.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

@ExtendWith(TestServer.class)
class CustomContentApiTest {
    @Test
    void loadedItemsAreMadeAndRecognisedAgain() {
        CustomContentApi api = CustomContentApi.getInstance();
        CustomItemBehavior sword = api.getCustomItem("example:ruby_sword");
        ItemStack stack = api.getItemStack("example:ruby_sword");

        assertEquals(Material.DIAMOND_SWORD, stack.getType());
        assertEquals("Ruby Sword", stack.getItemMeta().getDisplayName());
        assertTrue(api.isCustomItem(stack));
        // assertSame demands the very behaviour instance returned for the id, not an equal copy.
        assertSame(sword, api.getCustomItem(stack));
        assertEquals("example:ruby_sword", CustomItemBehavior.getNamespacedId(stack));
    }

    @Test
    void unknownIdsAndPlainStacksArePassedOver() {
        CustomContentApi api = CustomContentApi.getInstance();
        assertNull(api.getCustomItem("example:nothing"));
        assertNull(api.getItemStack("example:nothing"));
        // The cast selects the ItemStack overload of getCustomItem for the null argument.
        assertNull(api.getCustomItem((ItemStack) null));
        assertFalse(api.isCustomItem(new ItemStack(Material.DIAMOND_SWORD)));
        assertFalse(CustomItemBehavior.isCustomItem(new ItemStack(Material.AIR)));
    }
}
