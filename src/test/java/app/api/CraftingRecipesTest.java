/*
 * Checks custom crafting recipes against a live test server: matching Bukkit crafting grids,
 * hashing a smaller shaped pattern, collecting recipes across blocks that depend on each other,
 * refusing recipe-book clicks without permission, filtering the recipe packets sent to clients,
 * and keeping one log filter around the recipe book. The helpers build stacks in the example
 * namespace, pick recorded outgoing packets of one class for a player, and inject a place-recipe
 * packet as if the client had sent it. Some tests change shared server state and then clear the
 * dependency map or remove the fake recipe they registered.
 */
package app.api;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import dev.lone.itemsadder.TestServer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundPlaceGhostRecipePacket;
import net.minecraft.network.protocol.game.ClientboundRecipePacket;
import net.minecraft.network.protocol.game.ClientboundUpdateRecipesPacket;
import net.minecraft.network.protocol.game.ServerboundPlaceRecipePacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.Logger;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

@Tag("versioned")
@ExtendWith(TestServer.class)
class CraftingRecipesTest {
    /**
     * Prefixes the example namespace, so stack("ruby") asks the API for "example:ruby"; the result
     * is used without a null check, so the id must be loaded.
     */
    static ItemStack stack(String id) {
        return CustomContentApi.getInstance().getItemStack("example:" + id);
    }

    /**
     * Narrows everything the harness recorded as sent to the player down to one packet class, in
     * send order, so get(0) is the earliest packet of that type.
     */
    static <T> List<T> sent(CraftPlayer player, Class<T> type) {
        return TestServer.sent(player).stream().filter(type::isInstance).map(type::cast).toList();
    }

    /**
     * Wraps a vanilla place-recipe packet for container 1, with the shift flag false, in a
     * ProtocolLib container and feeds it through receiveClientPacket, so the plugin's packet
     * listeners handle it like a real client click.
     */
    static void clickRecipe(CraftPlayer player, String recipe) {
        ProtocolLibrary.getProtocolManager().receiveClientPacket(player, new PacketContainer(PacketType.Play.Client.AUTO_RECIPE,
                new ServerboundPlaceRecipePacket(1, ResourceLocation.parse(recipe), false)));
    }

    @Test
    void itemRecipesAreCraftedFromTheGrid() {
        // The recipe key ruby_sword_blade differs from the result item id ruby_sword, and it must
        // register as a shaped Bukkit recipe.
        assertInstanceOf(ShapedRecipe.class, Bukkit.getRecipe(NamespacedKey.fromString("example:ruby_sword_blade")));
        ItemStack ruby = stack("ruby");
        // The grid is row-major over 3x3: ruby in slots 0 and 3 and the wand in slot 6 fill the
        // left column from top to bottom.
        ItemStack[] grid = {ruby, null, null, ruby, null, null, stack("wand"), null, null};
        assertTrue(CustomItemBehavior.isSameItem(stack("ruby_sword"), Bukkit.getCraftingRecipe(grid, null).getResult()));
        // Swapping the custom wand for a plain stick must break the match, so the ingredient is
        // matched as the custom item, not by its base material.
        grid[6] = new ItemStack(Material.STICK);
        assertEquals(null, Bukkit.getCraftingRecipe(grid, null));
        // Four slots form a 2x2 grid; a diamond plus the ruby disc crafts a ruby.
        ItemStack[] shapeless = {new ItemStack(Material.DIAMOND), stack("ruby_disc"), null, null};
        assertTrue(CustomItemBehavior.isSameItem(ruby, Bukkit.getCraftingRecipe(shapeless, null).getResult()));
        // The disc alone matches no recipe, so the lookup returns null.
        shapeless[0] = null;
        assertEquals(null, Bukkit.getCraftingRecipe(shapeless, null));
    }

    @Test
    void aTwoByTwoPatternHashesAsTheTopLeftOfAThreeWideGrid() {
        // The 2x2 pattern "ds"/"sd" maps 'd' to diamond and 's' to stick; the three empty maps and
        // default settings fill the remaining constructor arguments.
        CustomCraftingRecipe square = new CustomCraftingRecipe(CustomContentApi.getInstance().customRecipes, "example", "square",
                new HashMap<>(), new HashMap<>(), new HashMap<>(), new RecipeSettings(), stack("ruby"), new String[]{"ds", "sd"},
                List.of(new RecipeIngredient('d', new MaterialSource(Material.DIAMOND)), new RecipeIngredient('s', new MaterialSource(Material.STICK))));
        ItemStack diamond = new ItemStack(Material.DIAMOND), stick = new ItemStack(Material.STICK);
        // Placed top-left in a 3x3 array the pattern reads diamond, stick, null / stick, diamond,
        // null / null, null, null, and that array must hash exactly like the 2x2 recipe.
        assertEquals(CustomCraftingRecipe.computeHashOf(new ItemStack[]{diamond, stick, null, stick, diamond, null, null, null, null}, true, false), square.getHash());
    }

    @Test
    void recipesOfBlocksWhoseDependencyGroupsListEachOtherAreCollected() {
        CustomBlockInstance block = (CustomBlockInstance) CustomContentApi.getInstance().getCustomItem("example:ruby_block");
        CustomBlockInstance lamp = (CustomBlockInstance) CustomContentApi.getInstance().getCustomItem("example:ruby_lamp");
        Map<CustomBlockInstance, List<RecipeGroup>> dependencies = CustomContentApi.getInstance().customRecipes.dependencies;
        // The two groups form a cycle, ruby_block to ruby_lamp and back, and collecting must get
        // through it and still return recipes.
        dependencies.put(block, List.of(group(lamp)));
        dependencies.put(lamp, List.of(group(block)));
        try {
            assertFalse(RecipeProvider.collectRecipes(block, true).isEmpty());
        } finally {
            // The dependency map is shared API state, so it is emptied in finally even if the
            // assertion fails.
            dependencies.clear();
        }
    }

    /**
     * Builds a group named "blocks" whose single entry is the given item as a custom source.
     */
    static RecipeGroup group(CustomItemBehavior item) {
        RecipeGroup group = new RecipeGroup("blocks");
        group.getEntries().add(new CustomSource(item));
        return group;
    }

    @Test
    void aDeniedRecipeClickIsRefusedWithTheMessageAndPopup() throws IOException {
        // A config.yml without the message key reads the jar's value, as the start reads it.
        Path config = TestServer.plugin.getDataFolder().toPath().resolve("config.yml");
        Files.writeString(config, Files.readString(config).replace("no-permission-message: true", ""));
        // Rewriting the file changes nothing in memory; reloadConfig rereads it and Config.load
        // pushes the values into the plugin's settings.
        TestServer.plugin.reloadConfig();
        Config.load(TestServer.plugin.getConfig());
        // A freshly joined player holds no recipe permission node.
        CraftPlayer denied = TestServer.join();
        clickRecipe(denied, "example:ruby_sword_blade");
        // The server is ticked twice so the plugin's answer to the click is sent before the
        // assertions read it.
        TestServer.server.tick(2);
        assertEquals(List.of("You don't have permission to craft this."), denied.getReceivedMessages());
        // Only the popup's own ghost recipe arrives, and the preview of the sword in the result slot.
        assertEquals(1, sent(denied, ClientboundPlaceGhostRecipePacket.class).size());
        assertTrue(TestServer.sent(denied).stream().anyMatch(p -> p.getClass().getSimpleName().equals("ClientboundContainerSetSlotPacket")));

        CraftPlayer allowed = TestServer.join();
        // The permission node is named after the result item, ruby_sword, not after the recipe key
        // ruby_sword_blade.
        allowed.addAttachment(TestServer.plugin, "ia.user.recipe.example.ruby_sword", true);
        clickRecipe(allowed, "example:ruby_sword_blade");
        // A second click at once is spam and gets no answer.
        clickRecipe(allowed, "example:ruby_sword_blade");
        TestServer.server.tick(2);
        // The permitted player gets no message, and the duplicate click adds no second ghost
        // recipe, so exactly one arrives.
        assertEquals(List.of(), allowed.getReceivedMessages());
        assertEquals(1, sent(allowed, ClientboundPlaceGhostRecipePacket.class).size());
    }

    @Test
    void recipeBookPacketsDropFakeRecipesAndIngredientData() {
        // The fake-recipe namespace prefix marks this coal-to-diamond recipe as one that must
        // never reach a client.
        NamespacedKey fake = new NamespacedKey(RecipeHandlerBase.FAKE_RECIPE_NAMESPACE_PREFIX + "example", "hidden");
        Bukkit.addRecipe(new ShapelessRecipe(fake, new ItemStack(Material.DIAMOND)).addIngredient(new RecipeChoice.MaterialChoice(Material.COAL)));
        CraftPlayer player = TestServer.join();
        // updateRecipes resends the recipe list, so the player's first update-recipes packet shows
        // what the filter lets through.
        TestServer.server.updateRecipes();
        List<RecipeHolder<?>> recipes = sent(player, ClientboundUpdateRecipesPacket.class).get(0).getRecipes();
        List<String> ids = recipes.stream().map(recipe -> recipe.id().toString()).toList();
        assertTrue(ids.contains("example:ruby_sword_blade"));
        assertFalse(ids.contains(fake.toString()));
        // No item in any ingredient of a crafting recipe sent to the client may carry custom data.
        for (RecipeHolder<?> recipe : recipes.stream().filter(recipe -> recipe.value().getSerializer().startsWith("crafting")).toList())
            for (Ingredient ingredient : recipe.value().getIngredients())
                assertTrue(Arrays.stream(ingredient.getItems()).noneMatch(item -> item.has(DataComponents.CUSTOM_DATA)));
        // The server's own copy still keeps it: the sword recipe's second ingredient is a custom
        // item with custom data, so only the sent copy is stripped.
        RecipeHolder<?> serverSword = MinecraftServer.getServer().getRecipeManager().byKey(ResourceLocation.parse("example:ruby_sword_blade")).orElseThrow();
        assertTrue(serverSword.value().getIngredients().get(1).getItems()[0].has(DataComponents.CUSTOM_DATA));

        // The book handler is given both the fake and the real recipe; the packet it sends must
        // list only the sword, as a recipe and as a highlight.
        VanillaRecipes.getBookHandler().discoverRecipes(player, new ArrayList<>(List.of(
                MinecraftServer.getServer().getRecipeManager().byKey(ResourceLocation.parse(fake.toString())).orElseThrow(), serverSword)));
        ClientboundRecipePacket book = sent(player, ClientboundRecipePacket.class).get(0);
        assertEquals(List.of(serverSword.id()), book.getRecipes());
        assertEquals(List.of(serverSword.id()), book.getHighlights());
        Bukkit.removeRecipe(fake);
    }

    @Test
    void reloadAndUnregisterRunTheLogFilterAroundTheBook() {
        Logger root = (Logger) LogManager.getRootLogger();
        // One RecipeLogFilter sits on the root logger at start; unregister removes it, and two
        // reloads in a row still leave exactly one.
        assertEquals(1, logFilters(root));
        VanillaRecipes.unregister();
        assertEquals(0, logFilters(root));
        VanillaRecipes.reload();
        VanillaRecipes.reload();
        assertEquals(1, logFilters(root));
    }

    /**
     * Drains the root logger's filter iterator into a list and counts the RecipeLogFilter
     * instances.
     */
    static long logFilters(Logger root) {
        List<Filter> filters = new ArrayList<>();
        root.getFilters().forEachRemaining(filters::add);
        return filters.stream().filter(RecipeLogFilter.class::isInstance).count();
    }
}
