/*
 * Tests the fire listener, which keeps custom fire in the block registry by id and age. fire
 * builds a fire block at y 65 and z 80 on a chosen ground block, each test using its own x, and
 * marks it custom when an id is given. call raises an event and reports whether a listener
 * cancelled it, and age reads the Fire block data. The tests cover physics updates, spreading,
 * burning TNT, fire burning out, and the registry data being cleared when fire fades or is put
 * out.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.Fire;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.block.CraftBlockState;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

@Tag("versioned")
@ExtendWith(TestServer.class)
class FireListenerTest {
    /**
     * Id of the custom fire used by most tests.
     */
    static final String BLUE_FIRE = "example:blue_fire";

    static CustomBlockRegistry registry(Block block) {
        return CustomContentApi.getInstance().getBlockRegistry(block);
    }

    /** Fire of the age at x on the ground material, custom when an id is given. */
    static Block fire(int x, Material ground, int age, String id) {
        // Ground goes at y 64 under the fire; z 80 keeps these blocks apart from other tests.
        Block block = TestServer.server.getWorld().getBlockAt(x, 65, 80);
        block.getRelative(BlockFace.DOWN).setType(ground);
        Fire data = (Fire) Material.FIRE.createBlockData();
        data.setAge(age);
        block.setBlockData(data);
        // The id is stored after the fire data is set, so the registry marks a block that is
        // already fire.
        if (id != null) registry(block).setId(block, id);
        return block;
    }

    static boolean call(Event event) {
        TestServer.server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    static int age(Block block) {
        return ((Fire) block.getBlockData()).getAge();
    }

    @Test
    void customFireKeepsItsAgeAndSpreadsAsItself() {
        Block custom = fire(0, Material.NETHERRACK, 0, BLUE_FIRE);
        Block vanilla = fire(2, Material.NETHERRACK, 3, null);
        // Both physics updates are cancelled; afterwards the custom fire reads age 7 although it
        // was built at 0, and the vanilla fire reads 0 although it was built at 3.
        assertTrue(call(new BlockPhysicsEvent(custom)));
        assertTrue(call(new BlockPhysicsEvent(vanilla)));
        assertEquals(7, age(custom));
        assertEquals(0, age(vanilla));

        Block next = custom.getRelative(BlockFace.EAST);
        // The spread is cancelled, yet the target becomes fire at age 7 with the blue fire id, so
        // the listener places the custom fire itself.
        assertTrue(call(new BlockSpreadEvent(next, custom, new CraftBlockState(next, Material.FIRE.createBlockData()))));
        assertEquals(7, age(next));
        assertEquals(BLUE_FIRE, registry(next).getId(next));
        Block beyond = vanilla.getRelative(BlockFace.EAST);
        // Spread from vanilla fire is left to run.
        assertFalse(call(new BlockSpreadEvent(beyond, vanilla, new CraftBlockState(beyond, Material.FIRE.createBlockData()))));
    }

    @Test
    void aCustomFirePlacedByAPlayerShowsItsAgeAndSpreadsAsItself() {
        // Defines a custom fire item with age 5 and registers it, so the test does not depend on
        // the example items.
        YamlConfiguration config = new YamlConfiguration();
        config.loadFromString("""
                items:
                  test:green_fire: {material: PAPER, block: {fire: {age: 5}}}
                """);
        CustomContentApi.getInstance().loadItems(config);
        CraftPlayer player = TestServer.join();
        // Placed by the player at x 90 through the placing helper of CustomBlockPlacingTest.
        Block placed = CustomBlockPlacingTest.placeOnStone(player, 90, CustomBlockPlacingTest.stack("test:green_fire", 1));
        assertEquals(5, age(placed));
        assertEquals("test:green_fire", registry(placed).getId(placed));

        Block next = placed.getRelative(BlockFace.EAST);
        assertTrue(call(new BlockSpreadEvent(next, placed, new CraftBlockState(next, Material.FIRE.createBlockData()))));
        assertEquals(5, age(next));
        assertEquals("test:green_fire", registry(next).getId(next));
        // The player is removed so that later tests do not see it.
        TestServer.server.removePlayer(player);
    }

    @Test
    void oldFireFarFromAnythingFlammableGoesOut() {
        Block block = fire(4, Material.STONE, 0, null);
        // A registry age of 10 on stone with nothing flammable near: the physics update turns the
        // block to air and clears the stored age.
        registry(block).setAge(block, 10);
        call(new BlockPhysicsEvent(block));
        assertEquals(Material.AIR, block.getType());
        assertNull(registry(block).getAge(block));
    }

    @Test
    void customFireBurnsTntIntoLitTntOrSpreadsOntoIt() {
        // Twenty tries, x = 10, 12, … 48; the outcome differs between tries, and the final check
        // needs each kind at least once.
        int lit = 0;
        int spread = 0;
        for (int x = 10; x < 50; x += 2) {
            Block igniting = fire(x, Material.NETHERRACK, 0, BLUE_FIRE);
            Block tnt = igniting.getRelative(BlockFace.SOUTH);
            tnt.setType(Material.TNT);
            assertTrue(call(new BlockBurnEvent(tnt, igniting)));
            // Spreading makes the TNT block a blue fire of age 7; otherwise the block is air and a
            // primed TNT stands in it.
            if (tnt.getType() == Material.FIRE) {
                assertEquals(BLUE_FIRE, registry(tnt).getId(tnt));
                assertEquals(7, age(tnt));
                spread++;
            } else {
                assertEquals(Material.AIR, tnt.getType());
                boolean found = false;
                for (Entity entity : TestServer.server.getWorld().getEntities()) {
                    // |= keeps found true once any entity has matched.
                    found |= entity instanceof TNTPrimed && entity.getLocation().getBlock().equals(tnt);
                }
                assertTrue(found);
                lit++;
            }
        }
        assertTrue(lit > 0 && spread > 0);
    }

    @Test
    void fadingOrPuttingOutFireClearsItsData() {
        Block faded = fire(60, Material.STONE, 0, BLUE_FIRE);
        Block putOut = fire(62, Material.STONE, 0, BLUE_FIRE);
        CraftPlayer player = TestServer.join();

        // One fire fades to air, and a player left-clicks the top face of the other to put it out.
        call(new BlockFadeEvent(faded, new CraftBlockState(faded, Material.AIR.createBlockData())));
        call(new PlayerInteractEvent(player, Action.LEFT_CLICK_BLOCK, null, putOut, BlockFace.UP, EquipmentSlot.HAND));

        assertNull(registry(faded).getId(faded));
        assertNull(registry(putOut).getId(putOut));
        TestServer.server.removePlayer(player);
    }
}
