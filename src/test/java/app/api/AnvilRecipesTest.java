/*
 * Drives the anvil recipe handling through the events a real anvil raises: two stacks go into a
 * new anvil block, a prepare event fires, and a tick later the result slot is read. The tests
 * cover repair amounts and returned leftovers, refusals for missing permission or mixed items, the
 * lookup of recipes by addition item, and the outside-click check. Each call gets its own x
 * position so no two anvils share a block.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.inventory.CraftInventoryAnvil;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.util.List;

import static app.api.CraftingRecipesTest.stack;
import static app.api.UnlockingRecipesTest.fire;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

@ExtendWith(TestServer.class)
class AnvilRecipesTest {
    /**
     * The changed meta must be set back on the stack, because the meta Bukkit hands out is a copy
     * and editing it alone leaves the sword unchanged.
     */
    static ItemStack damagedSword(int damage) {
        ItemStack sword = stack("ruby_sword");
        Damageable meta = (Damageable) sword.getItemMeta();
        meta.setDamage(damage);
        sword.setItemMeta(meta);
        return sword;
    }

    /** The player puts the two stacks into an anvil standing at x; returns its inventory a tick after. */
    static CraftInventoryAnvil prepare(CraftPlayer player, int x, ItemStack base, ItemStack addition) {
        Location at = new Location(TestServer.server.getWorld(), x, 64, 60);
        at.getBlock().setType(Material.ANVIL);
        CraftInventoryAnvil anvil = new CraftInventoryAnvil(at);
        anvil.setItem(0, base);
        anvil.setItem(1, addition);
        // The event carries no result, so anything later found in slot 2 was written by a
        // listener.
        fire(new PrepareAnvilEvent(new InventoryView(anvil, player), null));
        TestServer.server.tick(1);
        return anvil;
    }

    @Test
    void anAnvilRecipeRepairsByQuartersAndHandsBackWhatItDidNotUse() {
        CraftPlayer player = TestServer.join();
        player.addAttachment(TestServer.plugin, "ia.user.recipe.example.ruby_sword", true);
        // The attachment grants the recipe permission; without it the result stays empty, as the
        // next test shows.
        CraftInventoryAnvil anvil = prepare(player, 0, damagedSword(1000), stack("ruby"));
        // A quarter of 1561 (and one) off the damage for one ruby.
        assertEquals(609, ((Damageable) anvil.getItem(2).getItemMeta()).getDamage());
        // The repaired result is still the same custom item as the base.
        assertTrue(CustomItemBehavior.isSameItem(anvil.getItem(0), anvil.getItem(2)));

        ItemStack rubies = stack("ruby");
        rubies.setAmount(3);
        anvil = prepare(player, 1, damagedSword(1000), rubies);
        assertEquals(0, ((Damageable) anvil.getItem(2).getItemMeta()).getDamage());
        // Taking the result uses two rubies; the third comes back into the anvil.
        fire(new InventoryClickEvent(new InventoryView(anvil, player), InventoryType.SlotType.RESULT, 2, ClickType.LEFT, InventoryAction.PICKUP_ALL));
        // Firing the click moves no items by itself, so the result and addition slots are emptied
        // by hand; within the next two ticks the listener puts the unused ruby back into slot 1.
        anvil.setItem(2, null);
        anvil.setItem(1, null);
        TestServer.server.tick(2);
        assertEquals(1, anvil.getItem(1).getAmount());
    }

    @Test
    void deniedPlayersAndMixesOfVanillaAndCustomItemsGetNoResult() {
        CraftPlayer denied = TestServer.join();
        CraftInventoryAnvil anvil = prepare(denied, 2, damagedSword(1000), stack("ruby"));
        assertTrue(anvil.getItem(2) == null);
        // A denied player gets no result and exactly one chat message.
        assertEquals(List.of("You don't have permission to craft this."), denied.getReceivedMessages());

        CraftPlayer player = TestServer.join();
        player.addAttachment(TestServer.plugin, "ia.user.recipe.example.ruby_sword", true);
        // A vanilla diamond sword as the base gives no result, even with a custom ruby and a
        // permitted player.
        assertNull(prepare(player, 3, new ItemStack(Material.DIAMOND_SWORD), stack("ruby")).getItem(2));
        // A custom item with an addition its recipes don't take.
        assertNull(prepare(player, 4, damagedSword(1000), stack("wand")).getItem(2));
    }

    @Test
    void recipesUsingAnItemAreThoseTakingItAsTheAddition() {
        AnvilRecipeManager anvils = CustomContentApi.getInstance().anvilRecipes;
        CustomItemBehavior ruby = CustomContentApi.getInstance().getCustomItem("example:ruby");
        // Two recipes take the ruby as their addition, while the sword appears in none as an
        // addition, so its list is empty.
        assertEquals(2, anvils.getRecipesUsing(ruby).size());
        assertTrue(anvils.getRecipesUsing(CustomContentApi.getInstance().getCustomItem("example:ruby_sword")).isEmpty());
    }

    @Test
    void aClickOutsideTheWindowIsNoTopInventoryClick() {
        InventoryView view = new InventoryView(new CraftInventoryAnvil(new Location(TestServer.server.getWorld(), 5, 64, 60)), TestServer.join());
        // Slot -999 with slot type OUTSIDE is how a click off the window arrives, and it must not
        // count as a top-inventory click.
        assertFalse(ItemUtils.isTopInventoryClick(new InventoryClickEvent(view, InventoryType.SlotType.OUTSIDE, -999, ClickType.LEFT, InventoryAction.NOTHING)));
    }
}
