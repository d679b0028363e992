package app.api;

import dev.lone.itemsadder.TestServer;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

@ExtendWith(TestServer.class)
class FurnitureTest {
    /** A player allowed to place and break furniture, holding two of the item. */
    static CraftPlayer holding(String id) {
        CraftPlayer player = TestServer.join();
        player.addAttachment(TestServer.plugin, "ia.user.furniture.place.chair", true);
        player.addAttachment(TestServer.plugin, "ia.user.furniture.break.chair", true);
        ItemStack stack = CustomContentApi.getInstance().getItemStack("example:" + id);
        stack.setAmount(2);
        player.getInventory().setItemInMainHand(stack);
        return player;
    }

    /** A stone block to click on, at a place of its own. */
    static Block stone(int x, int z) {
        Block block = TestServer.server.getWorld().getBlockAt(x, 63, z);
        block.setType(Material.STONE);
        return block;
    }

    static void click(Player player, Block block, BlockFace face) {
        TestServer.server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK,
                player.getInventory().getItemInMainHand(), block, face, EquipmentSlot.HAND));
    }

    static List<Entity> entitiesIn(Block block) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : block.getWorld().getEntities()) {
            if (entity.getLocation().getBlock().equals(block)) found.add(entity);
        }
        return found;
    }

    /** Cancels every event of the type until the listener is unregistered. */
    static Listener cancelling(Class<? extends Event> type) {
        Listener listener = new Listener() {};
        TestServer.server.getPluginManager().registerEvent(type, listener, EventPriority.NORMAL,
                (l, event) -> ((Cancellable) event).setCancelled(true), TestServer.plugin, false);
        return listener;
    }

    @Test
    void placingSpawnsTheFurnitureFillsItsBarrierAndTakesOneItem() {
        CraftPlayer player = holding("chair");
        Block floor = stone(10, 10);
        click(player, floor, BlockFace.UP);

        Block above = floor.getRelative(BlockFace.UP);
        ArmorStand stand = (ArmorStand) entitiesIn(above).get(0);
        assertEquals(10.5, stand.getLocation().getX());
        assertEquals(180, stand.getLocation().getYaw());
        assertEquals("example:chair", CustomItemBehavior.getNamespacedId(stand.getHelmet()));
        assertEquals(Material.BARRIER, above.getType());
        assertEquals(1, player.getInventory().getItemInMainHand().getAmount());
        assertEquals(Furniture.class, dev.lone.itemsadder.api.CustomFurniture.byAlreadySpawned(stand).getClass());

        // Floor only: clicking a wall places nothing; a wall furniture hangs there as an item frame.
        click(player, stone(12, 10), BlockFace.NORTH);
        assertTrue(entitiesIn(stone(12, 10).getRelative(BlockFace.NORTH)).isEmpty());
        CraftPlayer hanging = holding("painting");
        click(hanging, stone(14, 10), BlockFace.NORTH);
        ItemFrame frame = (ItemFrame) entitiesIn(stone(14, 10).getRelative(BlockFace.NORTH)).get(0);
        assertEquals("example:painting", CustomItemBehavior.getNamespacedId(frame.getItem()));
    }

    @Test
    void aDeniedPlayerACancelledPlaceOrAProtectedBlockPlacesNothing() {
        CraftPlayer denied = TestServer.join();
        denied.getInventory().setItemInMainHand(CustomContentApi.getInstance().getItemStack("example:chair"));
        click(denied, stone(10, 20), BlockFace.UP);
        assertTrue(entitiesIn(stone(10, 20).getRelative(BlockFace.UP)).isEmpty());

        CraftPlayer player = holding("chair");
        for (Class<? extends Event> type : List.of(dev.lone.itemsadder.api.Events.FurniturePlaceEvent.class,
                org.bukkit.event.block.BlockPlaceEvent.class)) {
            Listener listener = cancelling(type);
            click(player, stone(12, 20), BlockFace.UP);
            HandlerList.unregisterAll(listener);
        }
        assertTrue(entitiesIn(stone(12, 20).getRelative(BlockFace.UP)).isEmpty());
        assertEquals(Material.AIR, stone(12, 20).getRelative(BlockFace.UP).getType());
        assertEquals(2, player.getInventory().getItemInMainHand().getAmount());
        assertNull(dev.lone.itemsadder.api.CustomFurniture.byAlreadySpawned(player));
    }
}
