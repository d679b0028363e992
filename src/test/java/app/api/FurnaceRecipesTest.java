/*
 * Checks the cooking recipes of the example content and of a small YAML snippet. It covers which
 * recipe type each becomes, the cook time set on start-smelt events, the result set on smelt
 * events, the fuel burn time in each station, and which clicks that put an ingredient or fuel into
 * a furnace are cancelled. Each test builds its own station block at a distinct x on the row y 64,
 * z 80, so no two tests share a furnace or its inventory. fire comes from UnlockingRecipesTest and
 * stack from CraftingRecipesTest. quickCheck reaches by reflection into a furnace's block entity
 * to read and write the recipe it used last.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.Furnace;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.block.CraftFurnace;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.FurnaceBurnEvent;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.inventory.FurnaceStartSmeltEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.BlastingRecipe;
import org.bukkit.inventory.CookingRecipe;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.SmokingRecipe;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.lang.reflect.Field;
import java.util.List;

import static app.api.CraftingRecipesTest.stack;
import static app.api.UnlockingRecipesTest.fire;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

@Tag("versioned")
@ExtendWith(TestServer.class)
class FurnaceRecipesTest {
    static Block station(Material type, int x) {
        Block block = TestServer.server.getWorld().getBlockAt(x, 64, 80);
        block.setType(type);
        return block;
    }

    static InventoryClickEvent click(CraftPlayer player, Block station, InventoryType.SlotType slot, int rawSlot, InventoryAction action) {
        // Wraps the furnace inventory, taken from a fresh block state, in a view for the player,
        // fires a left click on the given raw slot, and returns the event so the caller can check
        // isCancelled.
        InventoryClickEvent click = new InventoryClickEvent(new InventoryView(((Furnace) station.getState()).getInventory(), player), slot, rawSlot, ClickType.LEFT, action);
        fire(click);
        return click;
    }

    @Test
    void cookingRecipesSmeltInTheirStationsWithTheirTimeAndPermission() throws ReflectiveOperationException {
        // Keys follow namespace:station_item_recipe, as the YAML test below shows: recipe baked of
        // item bar:bread in station FURNACE becomes bar:furnace_bread_baked.
        BlastingRecipe blasting = assertInstanceOf(BlastingRecipe.class, Bukkit.getRecipe(NamespacedKey.fromString("example:blast_furnace_ruby_blasted")));
        // Cooking time 100 and experience 0.7 are checked in one list; 0.7f boxes to a Float and
        // so equals the boxed float getter.
        assertEquals(List.of(100, 0.7f), List.of(blasting.getCookingTime(), blasting.getExperience()));
        assertTrue(CustomItemBehavior.isSameItem(stack("ruby"), blasting.getResult()));
        assertInstanceOf(SmokingRecipe.class, Bukkit.getRecipe(NamespacedKey.fromString("example:smoker_ruby_smoked")));
        FurnaceRecipe pressed = assertInstanceOf(FurnaceRecipe.class, Bukkit.getRecipe(NamespacedKey.fromString("example:furnace_ruby_disc_pressed")));
        // The input choice matches the custom ruby stack and rejects a plain emerald, so it tests
        // for the custom item rather than for a material.
        assertTrue(pressed.getInputChoice().test(stack("ruby")));
        assertFalse(pressed.getInputChoice().test(new ItemStack(Material.EMERALD)));

        // A custom furnace block cooks for the recipe's time rather than the server's.
        Block custom = station(Material.FURNACE, 0);
        // Registering the block as a custom block makes this the custom-furnace case.
        CustomContentApi.getInstance().getBlockRegistry(custom).setId(custom, "example:ruby_block");
        // The recipe passed in asks for 200 ticks under the key minecraft:any; the listener
        // replaces 200 with 50.
        FurnaceStartSmeltEvent start = new FurnaceStartSmeltEvent(custom, stack("ruby"),
                new FurnaceRecipe(new NamespacedKey("minecraft", "any"), stack("ruby_disc"), new RecipeChoice.MaterialChoice(Material.EMERALD), 0, 200));
        fire(start);
        assertEquals(50, start.getTotalCookTime());
        // So does a vanilla furnace.
        start = new FurnaceStartSmeltEvent(station(Material.FURNACE, 7), stack("ruby"),
                new FurnaceRecipe(new NamespacedKey("minecraft", "any"), stack("ruby_disc"), new RecipeChoice.MaterialChoice(Material.EMERALD), 0, 200));
        fire(start);
        assertEquals(50, start.getTotalCookTime());

        // A custom item smelts to its recipe's result; one without a recipe to itself, not by its material.
        FurnaceSmeltEvent smelt = new FurnaceSmeltEvent(custom, stack("ruby"), stack("ruby_disc"));
        fire(smelt);
        assertTrue(CustomItemBehavior.isSameItem(stack("ruby_disc"), smelt.getResult()));
        // Offered plain coal as the result, the wand, which has no recipe, is set to come out as
        // itself.
        FurnaceSmeltEvent wand = new FurnaceSmeltEvent(custom, stack("wand"), new ItemStack(Material.COAL));
        fire(wand);
        assertTrue(CustomItemBehavior.isSameItem(stack("wand"), wand.getResult()));

        // Putting the ingredient in needs the recipe's permission; the furnace forgets its last recipe either way.
        Block furnace = station(Material.FURNACE, 1);
        CraftPlayer denied = TestServer.join();
        denied.setItemOnCursor(stack("ruby"));
        // Finds the ResourceLocation field of the furnace's cached recipe check, which holds the
        // id of the recipe used last, and sets it to the pressed recipe so the test can see the
        // field cleared.
        Field memory = ReflectionUtil.findFieldOfType(((RecipeManager.CachedCheck<?, ?>) quickCheck(furnace)).getClass(), ResourceLocation.class);
        ReflectionUtil.setField(memory, quickCheck(furnace), ResourceLocation.parse("example:furnace_ruby_disc_pressed"));
        // Raw slot 0 is the input; placing the ruby there is cancelled for a player without the
        // recipe node.
        assertTrue(click(denied, furnace, InventoryType.SlotType.CONTAINER, 0, InventoryAction.PLACE_ALL).isCancelled());
        assertNull(ReflectionUtil.getFieldValue(memory, quickCheck(furnace)));
        // The refusal message arrives on a later tick, so two ticks run before the messages are
        // read.
        TestServer.server.tick(2);
        assertEquals(List.of("You don't have permission to craft this."), denied.getReceivedMessages());
        CraftPlayer allowed = TestServer.join();
        // The node is ia.user.recipe.<namespace>.<result id>, and ruby_disc is what the ruby
        // presses into.
        allowed.addAttachment(TestServer.plugin, "ia.user.recipe.example.ruby_disc", true);
        allowed.setItemOnCursor(stack("ruby"));
        assertFalse(click(allowed, furnace, InventoryType.SlotType.CONTAINER, 0, InventoryAction.PLACE_ALL).isCancelled());
    }

    @Test
    void anIngredientOfTwoStationsCooksForTheTimeOfTheStationsRecipe() {
        YamlConfiguration config = new YamlConfiguration();
        // One ingredient in two stations with different times: 60 ticks smoking and 150 baking.
        config.loadFromString("""
                items:
                  bar:dough: {material: PAPER}
                  bar:bread:
                    material: PAPER
                    recipes:
                      cooking:
                        smoked: {station: SMOKER, ingredient: bar:dough, experience: 0.5, cooking_time: 60}
                        baked: {station: FURNACE, ingredient: bar:dough, experience: 1.5, cooking_time: 150}
                """);
        CustomContentApi api = CustomContentApi.getInstance();
        api.loadItems(config);
        // Items are loaded first; the recipe section then names them, with bar:dough as the
        // ingredient.
        api.customRecipes.load(config.getConfigurationSection("items"), api);
        ItemStack dough = api.getItemStack("bar:dough");
        FurnaceStartSmeltEvent furnace = new FurnaceStartSmeltEvent(station(Material.FURNACE, 9), dough,
                (CookingRecipe<?>) Bukkit.getRecipe(NamespacedKey.fromString("bar:furnace_bread_baked")));
        fire(furnace);
        // The furnace start takes the baked recipe's 150, not the smoker recipe's 60 for the same
        // dough, and the smoker does the reverse.
        assertEquals(150, furnace.getTotalCookTime());
        FurnaceStartSmeltEvent smoker = new FurnaceStartSmeltEvent(station(Material.SMOKER, 10), dough,
                (CookingRecipe<?>) Bukkit.getRecipe(NamespacedKey.fromString("bar:smoker_bread_smoked")));
        fire(smoker);
        assertEquals(60, smoker.getTotalCookTime());
    }

    @Test
    void swappingTheIngredientIntoTheInputNeedsThePermissionToo() {
        CraftPlayer denied = TestServer.join();
        Block furnace = station(Material.FURNACE, 8);
        denied.setItemOnCursor(stack("ruby"));
        // Swapping the cursor's ruby into the input is refused just like placing it.
        assertTrue(click(denied, furnace, InventoryType.SlotType.CONTAINER, 0, InventoryAction.SWAP_WITH_CURSOR).isCancelled());
        denied.getInventory().setItem(2, stack("ruby"));
        // A number-key swap from hotbar slot 2 into raw slot 0 is another route into the input,
        // and it is refused too.
        InventoryClickEvent key = new InventoryClickEvent(new InventoryView(((Furnace) furnace.getState()).getInventory(), denied),
                InventoryType.SlotType.CONTAINER, 0, ClickType.NUMBER_KEY, InventoryAction.HOTBAR_SWAP, 2);
        fire(key);
        assertTrue(key.isCancelled());
    }

    static Object quickCheck(Block furnace) throws ReflectiveOperationException {
        // The CraftFurnace state exposes the block entity, and its CachedCheck field is found by
        // its type, not by its name.
        Object tile = ((CraftFurnace) furnace.getState()).getTileEntity();
        return ReflectionUtil.getFieldValue(ReflectionUtil.findFieldOfType(tile.getClass(), RecipeManager.CachedCheck.class), tile);
    }

    @Test
    void customFuelBurnsForItsTimeOnlyInItsStations() {
        FurnaceBurnEvent burn = new FurnaceBurnEvent(station(Material.BLAST_FURNACE, 2), stack("ruby"), 1600);
        fire(burn);
        // In a blast furnace the custom fuel burns for 400 ticks instead of the 1600 passed in.
        assertEquals(400, burn.getBurnTime());
        assertFalse(burn.isCancelled());

        // Refused in a smoker: it stops burning and the fuel goes back out, into the empty result slot.
        Block smoker = station(Material.SMOKER, 3);
        Furnace state = (Furnace) smoker.getState();
        // The ruby is put in the fuel slot first, so that the refusal has an item to move out.
        state.getInventory().setFuel(stack("ruby"));
        FurnaceBurnEvent refused = new FurnaceBurnEvent(smoker, stack("ruby"), 1600);
        fire(refused);
        assertTrue(refused.isCancelled());
        assertFalse(refused.isBurning());
        assertNull(state.getInventory().getFuel());
        // The refused fuel comes back out as the item in the result slot, which was empty.
        assertTrue(CustomItemBehavior.isSameItem(stack("ruby"), state.getInventory().getResult()));

        // Clicking it into the smoker is refused too; a vanilla fuel is left alone.
        CraftPlayer player = TestServer.join();
        // The recipe node is granted, so the refusals below come from the station alone.
        player.addAttachment(TestServer.plugin, "ia.user.recipe.example.ruby_disc", true);
        player.getInventory().setItem(0, stack("ruby"));
        assertTrue(click(player, smoker, InventoryType.SlotType.QUICKBAR, 3, InventoryAction.MOVE_TO_OTHER_INVENTORY).isCancelled());
        // The same shift-click into a furnace is allowed, and so is a stick into the smoker; only
        // the custom fuel in the wrong station is refused.
        assertFalse(click(player, station(Material.FURNACE, 4), InventoryType.SlotType.QUICKBAR, 3, InventoryAction.MOVE_TO_OTHER_INVENTORY).isCancelled());
        player.getInventory().setItem(0, new ItemStack(Material.STICK));
        assertFalse(click(player, smoker, InventoryType.SlotType.QUICKBAR, 3, InventoryAction.MOVE_TO_OTHER_INVENTORY).isCancelled());
    }

    @Test
    void refusedFuelPlacedFromTheCursorIsKeptOutOfTheFuelSlot() {
        CraftPlayer player = TestServer.join();
        player.addAttachment(TestServer.plugin, "ia.user.recipe.example.ruby_disc", true);
        player.setItemOnCursor(stack("ruby"));
        // Raw slot 1 is the fuel slot: the ruby placed from the cursor is refused in a smoker and
        // allowed in a furnace.
        assertTrue(click(player, station(Material.SMOKER, 5), InventoryType.SlotType.FUEL, 1, InventoryAction.PLACE_ALL).isCancelled());
        assertFalse(click(player, station(Material.FURNACE, 6), InventoryType.SlotType.FUEL, 1, InventoryAction.PLACE_ALL).isCancelled());
    }
}
