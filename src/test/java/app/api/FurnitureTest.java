/*
 * Checks furniture from end to end: placing it from the held item, what stops a placement, using
 * it to run item actions, seat the player or open a trade menu, breaking it by swings, removing
 * orphans on entity load, vehicle hitboxes, shadow entity packets and the merchant offer rewrite.
 * holding joins a player with two of an item, and stone lays a block in a far-off area keyed by x
 * and z, so tests do not share blocks. click right-clicks a block face, swing hits, and entitiesIn
 * finds what a block holds. cancelling lets a test veto one event type, and the test must
 * unregister the returned listener so that later events pass.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.network.protocol.game.ServerboundSelectTradePacket;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.inventory.CraftInventoryMerchant;
import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.world.EntitiesLoadEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

@Tag("versioned")
@ExtendWith(TestServer.class)
class FurnitureTest {
    /** A player allowed to place and break furniture, holding two of the item. */
    static CraftPlayer holding(String id) {
        // Grants the chair place and break nodes whatever id is given; holding two lets a test
        // check that a placement leaves 1.
        CraftPlayer player = TestServer.join();
        player.addAttachment(TestServer.plugin, "ia.user.furniture.place.chair", true);
        player.addAttachment(TestServer.plugin, "ia.user.furniture.break.chair", true);
        ItemStack stack = CustomContentApi.getInstance().getItemStack("example:" + id);
        stack.setAmount(2);
        player.getInventory().setItemInMainHand(stack);
        return player;
    }

    /** A stone block to click on, at a place of its own, away from the other tests' blocks. */
    static Block stone(int x, int z) {
        // Offset by 1000 on x at y 63: stone(10, 10) is at 1010, 63, 10, and furniture on it
        // stands in the block at y 64.
        Block block = TestServer.server.getWorld().getBlockAt(1000 + x, 63, z);
        block.setType(Material.STONE);
        return block;
    }

    static void click(Player player, Block block, BlockFace face) {
        // A right click with the main-hand item on the given face, the interaction that places
        // both floor and wall furniture.
        TestServer.server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK,
                player.getInventory().getItemInMainHand(), block, face, EquipmentSlot.HAND));
    }

    static List<Entity> entitiesIn(Block block) {
        List<Entity> found = new ArrayList<>();
        // Scans every entity in the world and keeps those whose location falls inside the block,
        // so the order follows the world's entity list.
        for (Entity entity : block.getWorld().getEntities()) {
            if (entity.getLocation().getBlock().equals(block)) found.add(entity);
        }
        return found;
    }

    /** Cancels every event of the type until the listener is unregistered. */
    static Listener cancelling(Class<? extends Event> type) {
        // The empty listener is only a handle for HandlerList.unregisterAll; the executor casts to
        // Cancellable, so the type must be a cancellable event, and ignoreCancelled false means it
        // also runs on events already cancelled.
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
        // Centred on the block: x is 1010 + 0.5.
        assertEquals(1010.5, stand.getLocation().getX());
        assertEquals(180, stand.getLocation().getYaw());
        assertEquals("example:chair", CustomItemBehavior.getNamespacedId(stand.getHelmet()));
        assertEquals(Material.BARRIER, above.getType());
        assertEquals(1, player.getInventory().getItemInMainHand().getAmount());
        // The lookup on the stand returns exactly the Furniture class, not a subclass of it.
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
        // The player holds no place node, so nothing spawns.
        click(denied, stone(10, 20), BlockFace.UP);
        assertTrue(entitiesIn(stone(10, 20).getRelative(BlockFace.UP)).isEmpty());

        CraftPlayer player = holding("chair");
        // Two clicks, each with one event vetoed: the plugin's own place event and Bukkit's
        // BlockPlaceEvent, the latter being how a protected block is simulated here.
        for (Class<? extends Event> type : List.of(dev.lone.itemsadder.api.Events.FurniturePlaceEvent.class,
                org.bukkit.event.block.BlockPlaceEvent.class)) {
            Listener listener = cancelling(type);
            click(player, stone(12, 20), BlockFace.UP);
            HandlerList.unregisterAll(listener);
        }
        assertTrue(entitiesIn(stone(12, 20).getRelative(BlockFace.UP)).isEmpty());
        assertEquals(Material.AIR, stone(12, 20).getRelative(BlockFace.UP).getType());
        // Both were refused, so the two items and the air block are untouched.
        assertEquals(2, player.getInventory().getItemInMainHand().getAmount());
        assertNull(dev.lone.itemsadder.api.CustomFurniture.byAlreadySpawned(player));
    }

    /** The server sets the held block on the floor, looked at levelly, then tells of the place. */
    static void placeBlockOn(Player player, Block floor) {
        // Stands the player 1.5 blocks back on z from the floor block, facing +z toward it at yaw
        // 0 and pitch 0.
        player.teleport(new Location(floor.getWorld(), floor.getX() + 0.5, floor.getY() + 1, floor.getZ() - 1.5, 0, 0));
        Block above = floor.getRelative(BlockFace.UP);
        BlockPlaceEvent event = new BlockPlaceEvent(above, floor, player.getInventory().getItemInMainHand(), player, EquipmentSlot.HAND);
        // The block is changed before the event fires, so the listener finds the held block
        // already in place when it runs.
        above.setType(player.getInventory().getItemInMainHand().getType());
        TestServer.server.getPluginManager().callEvent(event);
    }

    @Test
    void aBlockFurnitureClickedOntoAFloorPlacesThereAndAWallOneDoesNot() {
        CraftPlayer player = holding("hay_seat");
        Block above = stone(10, 80).getRelative(BlockFace.UP);
        placeBlockOn(player, stone(10, 80));
        assertEquals("example:hay_seat", CustomItemBehavior.getNamespacedId(((ArmorStand) entitiesIn(above).get(0)).getHelmet()));
        assertEquals(Material.BARRIER, above.getType());
        assertEquals(1, player.getInventory().getItemInMainHand().getAmount());

        CraftPlayer hanging = holding("hay_sign");
        // A wall block furniture set on a floor is refused: no entity appears and both items are
        // left.
        placeBlockOn(hanging, stone(12, 80));
        assertTrue(entitiesIn(stone(12, 80).getRelative(BlockFace.UP)).isEmpty());
        assertEquals(2, hanging.getInventory().getItemInMainHand().getAmount());
    }

    /** Stands the player two blocks north of the block, looking down at it. */
    static void lookAt(Player player, Block block) {
        player.teleport(new Location(block.getWorld(), block.getX() + 0.5, block.getY(), block.getZ() - 1.5, 0, 30));
    }

    @Test
    void usingAFurnitureRunsItsActionsAndItsSeatOrBarrierSeatsThePlayerUntilHeSneaks() {
        CraftPlayer player = holding("chair");
        Block floor = stone(10, 30);
        click(player, floor, BlockFace.UP);
        ArmorStand chair = (ArmorStand) entitiesIn(floor.getRelative(BlockFace.UP)).get(0);
        List<String> ran = new ArrayList<>();
        CustomItemBehavior item = CustomContentApi.getInstance().getCustomItem("example:chair");
        // Actions are added to the shared item definition; ran records which triggers fire and in
        // what order.
        item.addAction(ItemTrigger.PLACED_FURNITURE_INTERACT, (event, it, stack) -> ran.add("furniture"));
        item.addAction(ItemTrigger.PLACED_ARMORSTAND_INTERACT, (event, it, stack) -> ran.add("armor stand"));
        // An empty hand, so the click uses the chair instead of placing another.
        player.getInventory().setItemInMainHand(null);

        TestServer.server.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(player, chair, EquipmentSlot.HAND));
        // One interaction fires both triggers, the furniture one before the armor stand one.
        assertEquals(List.of("furniture", "armor stand"), ran);
        Entity seat = player.getVehicle();
        assertTrue(seat.getPersistentDataContainer().has(SitManager.seatKey, PersistentDataType.BYTE));
        // The seat shares the chair's centred x of 1010.5.
        assertEquals(1010.5, seat.getLocation().getX());
        // A seated player does not suffocate; a placed armor stand is not manipulated, a vanilla one is.
        EntityDamageEvent suffocation = new EntityDamageEvent(player, EntityDamageEvent.DamageCause.SUFFOCATION, 1);
        TestServer.server.getPluginManager().callEvent(suffocation);
        assertTrue(suffocation.isCancelled());
        // The second stand is spawned plain, so only the placed chair cancels manipulation, which
        // is what stand == chair expects.
        for (ArmorStand stand : List.of(chair, TestServer.server.getWorld().spawn(chair.getLocation(), ArmorStand.class))) {
            PlayerArmorStandManipulateEvent manipulate = new PlayerArmorStandManipulateEvent(player, stand, null, stand.getHelmet(), EquipmentSlot.HAND);
            TestServer.server.getPluginManager().callEvent(manipulate);
            assertEquals(stand == chair, manipulate.isCancelled());
        }
        // Sneaking dismounts the player and removes the seat entity at once, with no tick in
        // between.
        player.setSneaking(true);
        assertNull(player.getVehicle());
        assertFalse(seat.isValid());
        player.setSneaking(false);

        // Looking at the chair, a click on its barrier seats the player too; a cancelled use runs no action.
        lookAt(player, floor.getRelative(BlockFace.UP));
        Listener listener = cancelling(dev.lone.itemsadder.api.Events.FurnitureInteractEvent.class);
        ran.clear();
        // Clicking the barrier's top face with the interact event vetoed runs no action, but still
        // gives the player a seat.
        click(player, floor.getRelative(BlockFace.UP), BlockFace.UP);
        HandlerList.unregisterAll(listener);
        assertEquals(List.of(), ran);
        assertTrue(player.getVehicle().getPersistentDataContainer().has(SitManager.seatKey, PersistentDataType.BYTE));

        // The chair's removal unseats its sitter.
        SitManager.getInstance().removeSeatsFor(chair);
        assertNull(player.getVehicle());
    }

    @Test
    void hittingAFurnitureBreaksItClearsItsBarrierAndDropsItsItem() throws InterruptedException {
        CraftPlayer player = holding("chair");
        Block floor = stone(10, 40);
        Block above = floor.getRelative(BlockFace.UP);
        click(player, floor, BlockFace.UP);
        lookAt(player, above);

        // An armor stand takes two hits; a cancelled break keeps it.
        Listener listener = cancelling(dev.lone.itemsadder.api.Events.FurnitureBreakEvent.class);
        swing(player);
        swing(player);
        HandlerList.unregisterAll(listener);
        assertEquals(1, entitiesIn(above).size());
        // After the veto the count starts again: one further swing leaves the stand, and the next
        // breaks it.
        swing(player);
        assertEquals(1, entitiesIn(above).size());
        swing(player);
        // Only the stand is checked gone, because the dropped item now sits in the same block.
        assertTrue(entitiesIn(above).stream().noneMatch(ArmorStand.class::isInstance));
        assertEquals(Material.AIR, above.getType());
        // The drop is the one entity left in the block, and it carries the chair's id.
        Item drop = (Item) entitiesIn(above).get(0);
        assertEquals("example:chair", CustomItemBehavior.getNamespacedId(drop.getItemStack()));

        // A creative player breaks a hanging furniture at once, without a drop, unless the place
        // is protected.
        CraftPlayer hanging = holding("painting");
        Block wall = stone(14, 40);
        click(hanging, wall, BlockFace.NORTH);
        Entity frame = entitiesIn(wall.getRelative(BlockFace.NORTH)).get(0);
        hanging.setGameMode(GameMode.CREATIVE);
        // The first break happens with BlockPlaceEvent vetoed, and the frame survives; the second
        // has no veto, removes the frame and leaves no drop.
        listener = cancelling(org.bukkit.event.block.BlockPlaceEvent.class);
        TestServer.server.getPluginManager().callEvent(new HangingBreakByEntityEvent(frame, hanging));
        HandlerList.unregisterAll(listener);
        assertTrue(frame.isValid());
        TestServer.server.getPluginManager().callEvent(new HangingBreakByEntityEvent(frame, hanging));
        assertTrue(entitiesIn(wall.getRelative(BlockFace.NORTH)).isEmpty());
    }

    @Test
    void aSwingThatBreaksNothingLeavesTheFurnitureToOthers() throws InterruptedException {
        CraftPlayer leaving = holding("painting");
        Block at = stone(14, 60).getRelative(BlockFace.NORTH);
        click(leaving, stone(14, 60), BlockFace.NORTH);
        Entity frame = entitiesIn(at).get(0);
        lookAt(leaving, at);
        // The leaving player swings and is removed before the two ticks run, and the frame is
        // still there afterwards.
        TestServer.server.getPluginManager().callEvent(new PlayerAnimationEvent(leaving, PlayerAnimationType.ARM_SWING));
        TestServer.server.removePlayer(leaving);
        TestServer.server.tick(2);
        assertTrue(frame.isValid());

        CraftPlayer other = holding("painting");
        lookAt(other, at);
        // A single swing from another player breaks the painting, which takes one hit.
        swing(other);
        assertFalse(frame.isValid());

        // Nor does a first hit at a chair, which takes two.
        CraftPlayer first = holding("chair");
        Block floor = stone(12, 60);
        click(first, floor, BlockFace.UP);
        lookAt(first, floor.getRelative(BlockFace.UP));
        swing(first);
        lookAt(other, floor.getRelative(BlockFace.UP));
        swing(other);
        swing(other);
        assertTrue(entitiesIn(floor.getRelative(BlockFace.UP)).stream().noneMatch(ArmorStand.class::isInstance));
    }

    /** One arm swing, then the two ticks until the break is checked. */
    static void swing(Player player) throws InterruptedException {
        // 250 ms of wall-clock time pass before each swing, so back-to-back swings are spaced in
        // real time as well as in ticks; this sleep is why the tests declare InterruptedException.
        Thread.sleep(250);
        TestServer.server.getPluginManager().callEvent(new PlayerAnimationEvent(player, PlayerAnimationType.ARM_SWING));
        TestServer.server.tick(2);
    }

    @Test
    void orphanFurnitureIsRemovedWhenItsEntitiesLoad() {
        CraftPlayer player = holding("chair");
        Block floor = stone(10, 50);
        click(player, floor, BlockFace.UP);
        ArmorStand chair = (ArmorStand) entitiesIn(floor.getRelative(BlockFace.UP)).get(0);
        // The orphan stands two blocks above the floor, outside the chair's block. It carries the
        // furniture tag with the FURNITURE_KEY value, example:gone as its custom name and a wand
        // as its helmet.
        ArmorStand orphan = TestServer.server.getWorld().spawn(floor.getLocation().add(0, 2, 0), ArmorStand.class);
        orphan.getPersistentDataContainer().set(Furniture.tagKey, PersistentDataType.STRING, Furniture.FURNITURE_KEY);
        orphan.setCustomName("example:gone");
        orphan.setHelmet(CustomContentApi.getInstance().getItemStack("example:wand"));

        // Only the tagged orphan is removed; the chair that was placed normally survives the same
        // load.
        TestServer.server.getPluginManager().callEvent(new EntitiesLoadEvent(List.of(chair, orphan)));
        assertTrue(chair.isValid());
        assertFalse(orphan.isValid());
    }

    @Test
    void aVehicleGetsItsTagAndHitboxAndAShadowShowsToItsViewers() {
        CraftPlayer player = holding("cart");
        Block floor = stone(10, 60);
        click(player, floor, BlockFace.UP);
        ArmorStand cart = (ArmorStand) entitiesIn(floor.getRelative(BlockFace.UP)).get(0);
        assertTrue(VehicleFurniture.isVehicle(cart));
        // Its hitbox is 2 wide on x and 1.5 tall, checked to within 1e-6.
        assertEquals(2, cart.getBoundingBox().getMaxX() - cart.getBoundingBox().getMinX(), 1e-6);
        assertEquals(1.5, cart.getBoundingBox().getMaxY() - cart.getBoundingBox().getMinY(), 1e-6);

        ShadowEntity shadow = ShadowEntity.generate(cart.getLocation());
        List<Viewer> viewers = List.of(new Viewer(player));
        // Cleared so that the shadow's packets start at index 0.
        TestServer.sent(player).clear();
        shadow.spawnShadow(viewers);
        ClientboundAddEntityPacket added = (ClientboundAddEntityPacket) TestServer.sent(player).get(0);
        assertEquals(net.minecraft.world.entity.EntityType.ITEM_DISPLAY, added.getType());
        // The shadow sits 0.35 above the cart's y of 64.
        assertEquals(64.35, added.getY(), 1e-6);
        shadow.teleportShadow(1011, 64, 61, viewers);
        shadow.removeShadow(viewers);
        List<net.minecraft.network.protocol.Packet<?>> sent = TestServer.sent(player);
        // Index 1 holds entity data and index 2 the removal; the teleport does not appear among
        // these packet objects.
        assertTrue(sent.get(1) instanceof ClientboundSetEntityDataPacket);
        assertTrue(sent.get(2) instanceof ClientboundRemoveEntitiesPacket);
        // The teleport is read from the last raw buffer sent: a packet id byte, the entity id as a
        // VarInt, then x and y as doubles, where y keeps the 0.35 offset and 64 becomes 64.35.
        net.minecraft.network.FriendlyByteBuf teleport = new net.minecraft.network.FriendlyByteBuf(player.getHandle().connection.getSentRaw().getLast());
        assertEquals(PacketIds.TELEPORT_ENTITY, teleport.readByte());
        assertEquals(added.getId(), teleport.readVarInt());
        assertEquals(1011, teleport.readDouble());
        assertEquals(64.35, teleport.readDouble(), 1e-6);
    }

    @Test
    void aShadowSpawnsWhereItWasMoved() {
        CraftPlayer player = TestServer.join();
        ShadowEntity shadow = ShadowEntity.generate(player.getLocation());
        List<Viewer> viewers = List.of(new Viewer(player));
        // Moved before spawning, so the add packet must use the stored position: 1011, 64 + 0.35,
        // 61.
        shadow.teleportShadow(1011, 64, 61, viewers);
        TestServer.sent(player).clear();
        shadow.spawnShadow(viewers);
        ClientboundAddEntityPacket added = (ClientboundAddEntityPacket) TestServer.sent(player).get(0);
        assertEquals(1011, added.getX(), 1e-6);
        assertEquals(64.35, added.getY(), 1e-6);
        assertEquals(61, added.getZ(), 1e-6);
    }

    @Test
    void usingATradeMachineOpensItsTradeMenu() {
        CraftPlayer player = holding("vending_machine");
        Block floor = stone(10, 70);
        click(player, floor, BlockFace.UP);
        Entity machine = entitiesIn(floor.getRelative(BlockFace.UP)).get(0);
        player.getInventory().setItemInMainHand(null);

        TestServer.server.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(player, machine, EquipmentSlot.HAND));
        org.bukkit.craftbukkit.inventory.CraftMerchant menu = player.getOpenMerchant();
        assertEquals("Vending Machine", menu.getTitle());
        // Offer 0 costs only an emerald; offer 1 costs the custom wand plus a diamond.
        assertEquals(List.of(Material.EMERALD), menu.getRecipes().get(0).getIngredients().stream().map(ItemStack::getType).toList());
        assertEquals("example:wand", CustomItemBehavior.getNamespacedId(menu.getRecipes().get(1).getIngredients().get(0)));
        assertEquals(Material.DIAMOND, menu.getRecipes().get(1).getIngredients().get(1).getType());
    }

    /** A player at a trade machine standing at x, holding the item, its window open and its offers sent. */
    static CraftPlayer atTradeMachine(int x, ItemStack item) {
        CraftPlayer player = holding("vending_machine");
        Block floor = stone(x, 70);
        click(player, floor, BlockFace.UP);
        // The hand item is swapped in after placement: the vending machine item places the
        // machine, and the given item is what the player holds while the menu opens.
        player.getInventory().setItemInMainHand(item);
        TestServer.server.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(player, entitiesIn(floor.getRelative(BlockFace.UP)).get(0), EquipmentSlot.HAND));
        // One tick lets the offers be sent before the caller reads them.
        TestServer.server.tick(1);
        return player;
    }

    static List<MerchantOffer> offersOf(CraftPlayer player) {
        // Reads the NMS merchant's own offer list; the test keeps this list and sees its size
        // change when offers are sent again.
        return ((CraftInventoryMerchant) player.getOpenInventory().getTopInventory()).getMerchant().getMerchant().getOffers();
    }

    @Test
    void aTradeMachineTakesTheCustomItemsThePlayerHoldsWhileTheMerchantFixIsOn() {
        ItemStack wand = CustomContentApi.getInstance().getItemStack("example:wand");
        ItemMeta meta = wand.getItemMeta();
        // Renamed, so the held wand differs by name from the wand in the offer.
        meta.setDisplayName("Old wand");
        wand.setItemMeta(meta);
        CraftPlayer player = atTradeMachine(12, wand);
        List<MerchantOffer> offers = offersOf(player);
        // With the fix on, two offers join the machine's three, and offer 3 accepts the renamed
        // wand together with a diamond.
        assertEquals(5, offers.size());
        assertTrue(offers.get(3).satisfiedBy(CraftItemStack.asNMSCopy(wand), CraftItemStack.asNMSCopy(new ItemStack(Material.DIAMOND))));
        assertEquals(5, ((ClientboundMerchantOffersPacket) TestServer.sent(player).getLast()).getOffers().size());
        // Offers sent again replace the added ones.
        MerchantOffers resent = new MerchantOffers();
        resent.addAll(offers);
        // Re-sending the same five offers on the open container id still leaves five, not seven.
        player.getHandle().connection.send(new ClientboundMerchantOffersPacket(player.getHandle().containerMenu.containerId, resent));
        TestServer.server.tick(1);
        assertEquals(5, offers.size());
        // Without the wand, offers sent again lose the added ones, on the merchant and on the screen.
        player.getInventory().setItemInMainHand(null);
        resent = new MerchantOffers();
        resent.addAll(offers);
        player.getHandle().connection.send(new ClientboundMerchantOffersPacket(player.getHandle().containerMenu.containerId, resent));
        TestServer.server.tick(1);
        // With an empty hand, the re-sent offers drop to the machine's own three.
        assertEquals(3, offers.size());
        assertEquals(3, ((ClientboundMerchantOffersPacket) TestServer.sent(player).getLast()).getOffers().size());
        player.closeInventory();
        // Closing the window clears the player's entry from the cache.
        assertNull(GhostRecipeState.cache.getIfPresent(player));

        // With the fix off, a new machine shows only its three offers; finally restores the static
        // flag for later tests.
        Config.nbtFixForMerchants = false;
        try {
            assertEquals(3, offersOf(atTradeMachine(14, wand)).size());
        } finally {
            Config.nbtFixForMerchants = true;
        }
    }

    @Test
    void choosingATradeFillsItsSlotsAndTakingItsResultPaysForIt() {
        CraftPlayer player = atTradeMachine(16, new ItemStack(Material.EMERALD, 3));
        CraftInventoryMerchant window = (CraftInventoryMerchant) player.getOpenInventory().getTopInventory();
        PacketContainer select = new PacketContainer(PacketType.Play.Client.TR_SEL, new ServerboundSelectTradePacket(0));
        // The select-trade packet is fed in through ProtocolLib as if the client had sent it.
        ProtocolLibrary.getProtocolManager().receiveClientPacket(player, select);
        // Choosing offer 0 moves all 3 held emeralds into input slot 0.
        assertEquals(3, window.getItem(0).getAmount());
        window.takeResult(player);
        assertEquals("example:cheese", CustomItemBehavior.getNamespacedId(player.getItemOnCursor()));
        // Taking the cheese pays one emerald, so 3 becomes 2.
        assertEquals(2, window.getItem(0).getAmount());
        TestServer.server.tick(3);
        ClientboundContainerSetSlotPacket shown = (ClientboundContainerSetSlotPacket) TestServer.sent(player).getLast();
        // After three ticks the last packet shows slot 0 holding 2, so the client sees the
        // payment.
        assertEquals(List.of(0, 2), List.of(shown.getSlot(), shown.getItem().getCount()));
        long reselected = TestServer.sent(player).stream().filter(ServerboundSelectTradePacket.class::isInstance).count();
        // Exactly one select packet has been recorded for the player after the trade.
        assertEquals(1, reselected);

        player.closeInventory();
        player.openMerchant(window.getMerchant(), true);
        ((CraftInventoryMerchant) player.getOpenInventory().getTopInventory()).takeResult(player);
        // Taking a result in the reopened window adds no select packet to the count.
        assertEquals(reselected, TestServer.sent(player).stream().filter(ServerboundSelectTradePacket.class::isInstance).count());
    }
}
