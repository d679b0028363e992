/*
 * Tests the Permissions checks against players joined to the shared test server, each granted
 * nodes through permission attachments on the plugin. Granted block and furniture checks leave the
 * player's messages empty, and each denied one adds a "No permission." line, which the test reads
 * back in order. A recipe passes with either its ia.user.recipe or its ia.user.craft node, written
 * namespace.id with a dot, while block and furniture nodes use the colon form. The detailed check
 * names the missing node in its message.
 */
package dev.lone.itemsadder;

import app.api.CustomItem;

import org.bukkit.Material;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

@ExtendWith(TestServer.class)
class PermissionsTest {
    @Test
    void blockAndFurnitureNodesDecideAndADeniedPlayerIsTold() {
        // join() gives a new player name on each call, so attachments and received messages from
        // other tests never reach this player.
        CraftPlayer player = TestServer.join();
        player.addAttachment(TestServer.plugin, "ia.user.block.break.ns:ruby_ore", true);
        player.addAttachment(TestServer.plugin, "ia.user.furniture.place.ns:chair", true);

        assertTrue(Permissions.canBreakBlock(player, "ns:ruby_ore"));
        assertTrue(Permissions.canPlaceFurniture(player, "ns:chair"));
        assertTrue(player.getReceivedMessages().isEmpty());

        assertFalse(Permissions.canPlaceBlock(player, "ns:ruby_ore"));
        assertFalse(Permissions.canBreakFurniture(player, "ns:chair"));
        // Received messages pile up across calls; the two granted checks added none, so the list
        // holds just the two denials.
        assertEquals(List.of("No permission.", "No permission."), player.getReceivedMessages());

        // A block or furniture without a name needs no node; the console always passes.
        assertTrue(Permissions.canBreakBlock(player, null));
        assertTrue(Permissions.checkPermissionShort(TestServer.server.getConsoleSender(), "ia.user.block.place.x"));
    }

    @Test
    void recipeNeedsTheRecipeOrTheCraftNode() {
        CustomItem recipe = new CustomItem(null, "ns", "ruby_sword", new ItemStack(Material.DIAMOND_SWORD)) {};
        CraftPlayer byRecipe = TestServer.join();
        byRecipe.addAttachment(TestServer.plugin, "ia.user.recipe.ns.ruby_sword", true);
        CraftPlayer byCraft = TestServer.join();
        byCraft.addAttachment(TestServer.plugin, "ia.user.craft.ns.ruby_sword", true);

        assertTrue(Permissions.canUseRecipe(byRecipe, recipe));
        assertTrue(Permissions.canUseRecipe(byCraft, recipe));
        // A fresh player with neither node is refused.
        assertFalse(Permissions.canUseRecipe(TestServer.join(), recipe));
    }

    @Test
    void detailedMessageNamesTheMissingNode() {
        CraftPlayer player = TestServer.join();
        assertFalse(Permissions.checkPermissionDetailed(player, "ia.admin.iaget"));
        // The null node passes and sends nothing, so only the first denial's message is recorded.
        assertTrue(Permissions.checkPermissionDetailed(player, null));
        assertEquals(List.of("You don't have the permission ia.admin.iaget."), player.getReceivedMessages());
    }
}
