/*
 * Checks when custom recipes are sent as discovered: on item pickup, on join, or on clicking the
 * item in an inventory. Each case depends on the player having the recipe permission. discovered
 * collects the recipe ids from every recipe packet sent to a player. inMode switches the unlock
 * flags, reloads VanillaRecipes, runs a check, and then restores the configured mode.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import net.minecraft.network.protocol.game.ClientboundRecipePacket;
import net.minecraft.resources.ResourceLocation;

import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.inventory.CraftInventory;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.InventoryView;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.util.List;

import static app.api.CraftingRecipesTest.sent;
import static app.api.CraftingRecipesTest.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

@Tag("versioned")
@ExtendWith(TestServer.class)
class UnlockingRecipesTest {
    /**
     * The two recipes expected for the ruby, in the order they are sent.
     */
    static final List<ResourceLocation> RUBY_RECIPES = List.of(ResourceLocation.parse("example:ruby_from_disc"),
            ResourceLocation.parse("example:blast_furnace_ruby_blasted"));

    static List<ResourceLocation> discovered(CraftPlayer player) {
        // Flattens every recipe packet sent so far, in sending order, so a recipe sent twice would
        // appear twice in the list.
        return sent(player, ClientboundRecipePacket.class).stream().flatMap(packet -> packet.getRecipes().stream()).toList();
    }

    static CraftPlayer allowedPlayer() {
        CraftPlayer player = TestServer.join();
        // This permission is what allows the player to unlock the ruby's recipes.
        player.addAttachment(TestServer.plugin, "ia.user.recipe.example.ruby", true);
        return player;
    }

    static void fire(Event event) {
        TestServer.server.getPluginManager().callEvent(event);
    }

    static void pickUpRuby(CraftPlayer player) {
        // Drops a real ruby item at the player's feet and fires the pickup event for it, with 0
        // remaining.
        fire(new PlayerPickupItemEvent(player, TestServer.server.getWorld().dropItem(player.getLocation(), stack("ruby")), 0));
    }

    /** Runs the check with the unlock mode set as given, then the configured mode again. */
    static void inMode(boolean join, boolean click, Runnable check) {
        try {
            Config.unlockRecipesOnJoin = join;
            // Pickup unlocking is on only when neither join nor click is chosen: (true, false) and
            // (false, true) both turn it off.
            Config.unlockRecipesOnPickup = Config.unlockRecipesOnPickupAny = !join && !click;
            Config.unlockRecipesOnClick = click;
            // The reload makes VanillaRecipes pick up the changed flags before the check runs.
            VanillaRecipes.reload();
            check.run();
        } finally {
            Config.load(TestServer.plugin.getConfig());
            // The flags are read back from the plug-in config and reloaded again, so other tests
            // see the configured mode even if the check fails.
            VanillaRecipes.reload();
        }
    }

    @Test
    void pickingUpAnItemDiscoversItsTwoRecipesOnceForAPlayerAllowedThem() {
        CraftPlayer player = allowedPlayer();
        pickUpRuby(player);
        // The second pickup sends nothing new, so each recipe appears only once.
        pickUpRuby(player);
        assertEquals(RUBY_RECIPES, discovered(player));
        CraftPlayer denied = TestServer.join();
        pickUpRuby(denied);
        // A player without the permission gets no recipe packet at all.
        assertEquals(List.of(), discovered(denied));
    }

    @Test
    void joiningDiscoversEveryRecipe() {
        inMode(true, false, () -> {
            CraftPlayer player = TestServer.join();
            // On join, the player discovers as many recipes as the custom recipe registry holds.
            assertEquals(CustomContentApi.getInstance().customRecipes.getRecipes().size(), discovered(player).size());
            assertTrue(discovered(player).containsAll(RUBY_RECIPES));
        });
    }

    @Test
    void clickingAnItemDiscoversItsFirstRecipe() {
        inMode(false, true, () -> {
            CraftPlayer player = allowedPlayer();
            CraftInventory chest = new CraftInventory(9);
            chest.setItem(0, stack("ruby"));
            // A left-click that picks up the ruby from slot 0 of a 9-slot inventory.
            fire(new InventoryClickEvent(new InventoryView(chest, player), InventoryType.SlotType.CONTAINER, 0, ClickType.LEFT, InventoryAction.PICKUP_ALL));
            pickUpRuby(player);
            // Only the first recipe is discovered. The pickup that follows adds nothing, because
            // pickup unlocking is off in this mode.
            assertEquals(RUBY_RECIPES.subList(0, 1), discovered(player));
        });
    }
}
