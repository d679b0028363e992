/*
 * Checks which item triggers the plug-in runs for Bukkit events, fired through ItemEvents.fire,
 * which returns each run as "TRIGGER item" in a list. It covers damage and kills, clicks by hand,
 * side and sneaking, item frames and armor stands, block, bucket, break, drop and pickup events,
 * and held-item changes, including one the equipment tracker sees a tick late. The expected lists
 * are compared with List equality, so they fix both which triggers run and in what order.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import org.bukkit.ChatColor;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.entity.CraftArmorStand;
import org.bukkit.craftbukkit.entity.CraftItem;
import org.bukkit.craftbukkit.entity.CraftItemFrame;
import org.bukkit.craftbukkit.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.inventory.CraftInventory;
import org.bukkit.entity.EntityType;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.util.List;

import static app.api.ItemEvents.fire;
import static app.api.ItemEvents.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

@ExtendWith(TestServer.class)
class CustomItemEventListenerTest {
    @Test
    void attacksHitsOnPlayersAndKillsRunTheirTriggers() {
        CraftPlayer attacker = TestServer.join();
        attacker.getInventory().setItemInMainHand(stack("ruby_sword"));
        CraftPlayer victim = TestServer.join();
        victim.getInventory().setItem(EquipmentSlot.HEAD, stack("ruby_helmet"));
        victim.getInventory().setItemInOffHand(stack("wand"));

        // A hit on a player runs the victim's off-hand item and worn armor triggers before the
        // attacker's ATTACK, and the event ends up cancelled.
        EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(attacker, victim, DamageCause.ENTITY_ATTACK, 2);
        assertEquals(List.of("HOLDING_ITEM_OFFHAND_PLAYER_DAMAGED_BY_ENTITY wand",
                "EQUIPPED_ARMOR_ITEM_PLAYER_DAMAGED_BY_ENTITY ruby_helmet", "ATTACK ruby_sword"), fire(hit));
        assertTrue(hit.isCancelled());

        CraftLivingEntity zombie = new CraftLivingEntity(EntityType.ZOMBIE, attacker.getLocation());
        // Setting the killer lets the death event find the sword in the attacker's hand.
        zombie.setKiller(attacker);
        assertEquals(List.of("KILL ruby_sword"), fire(new EntityDeathEvent(zombie, List.of())));

        // With a vanilla sword nothing runs and the hit stays uncancelled, so the earlier cancel
        // came from the custom items.
        attacker.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_SWORD));
        hit = new EntityDamageByEntityEvent(attacker, zombie, DamageCause.ENTITY_ATTACK, 2);
        assertEquals(List.of(), fire(hit));
        assertFalse(hit.isCancelled());
    }

    @Test
    void clicksRunTheTriggerOfTheirSideHandAndSneaking() {
        CraftPlayer player = TestServer.join();
        ItemStack wand = stack("wand");
        // A chest at 1,64,1 with a note block above it gives two block targets for the clicks.
        Block chest = TestServer.server.getWorld().getBlockAt(1, 64, 1);
        chest.setType(Material.CHEST);
        Block noteBlock = chest.getRelative(org.bukkit.block.BlockFace.UP);
        noteBlock.setType(Material.NOTE_BLOCK);

        // Each click runs a general trigger and then one for its hand; a right click on the chest
        // runs none, while one on the note block runs both.
        assertEquals(List.of("INTERACT_RIGHT wand", "INTERACT_MAINHAND_RIGHT wand"),
                fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, wand, null, EquipmentSlot.HAND)));
        assertEquals(List.of(), fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, wand, chest, EquipmentSlot.HAND)));
        assertEquals(List.of("INTERACT_RIGHT wand", "INTERACT_OFFHAND_RIGHT wand"),
                fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, wand, noteBlock, EquipmentSlot.OFF_HAND)));
        // While sneaking, every trigger name gains the SHIFT suffix, and a left click on the chest
        // still runs.
        player.setSneaking(true);
        assertEquals(List.of("INTERACT_LEFT_SHIFT wand", "INTERACT_OFFHAND_LEFT_SHIFT wand"),
                fire(new PlayerInteractEvent(player, Action.LEFT_CLICK_BLOCK, wand, chest, EquipmentSlot.OFF_HAND)));
        assertEquals(List.of("INTERACT_RIGHT_SHIFT wand", "INTERACT_MAINHAND_RIGHT_SHIFT wand"),
                fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, wand, null, EquipmentSlot.HAND)));
        player.setSneaking(false);
        assertEquals(List.of("INTERACT_LEFT wand", "INTERACT_MAINHAND_LEFT wand"),
                fire(new PlayerInteractEvent(player, Action.LEFT_CLICK_AIR, wand, null, EquipmentSlot.HAND)));
    }

    @Test
    void entityFramesAndArmorStandsRunTheirTriggers() {
        CraftPlayer player = TestServer.join();
        player.getInventory().setItemInMainHand(stack("wand"));
        // The spawned frame is taken only if it is a CraftItemFrame, otherwise frame is null.
        CraftItemFrame frame = TestServer.server.getWorld().spawn(player.getLocation(), org.bukkit.entity.ItemFrame.class) instanceof CraftItemFrame f ? f : null;
        // Using the wand on an empty frame puts it in, so it also counts as no longer held in
        // either hand.
        assertEquals(List.of("INTERACT_ENTITY wand", "ITEM_FRAME_PUT_ITEM wand", "UNHELD wand", "UNHELD_OFFHAND wand"),
                fire(new PlayerInteractEntityEvent(player, frame, EquipmentSlot.HAND)));

        frame.setItem(stack("ruby_sword"));
        // With the sword already framed, a use only interacts, while an attack runs ATTACK for the
        // wand and removes the sword.
        assertEquals(List.of("INTERACT_ENTITY wand"), fire(new PlayerInteractEntityEvent(player, frame, EquipmentSlot.HAND)));
        assertEquals(List.of("ATTACK wand", "ITEM_FRAME_REMOVE_ITEM ruby_sword"),
                fire(new EntityDamageByEntityEvent(player, frame, DamageCause.ENTITY_ATTACK, 1)));

        CraftArmorStand stand = new CraftArmorStand(player.getLocation());
        // The stand takes the wand and hands out the sword, giving put, unheld, remove and held
        // triggers in that order; INTERACT_ENTITY entries are filtered out before comparing.
        assertEquals(List.of("ARMOR_STAND_PUT_ITEM wand", "UNHELD wand", "UNHELD_OFFHAND wand",
                        "ARMOR_STAND_REMOVE_ITEM ruby_sword", "HELD ruby_sword"),
                fire(new PlayerArmorStandManipulateEvent(player, stand, stack("wand"), stack("ruby_sword"), EquipmentSlot.HAND))
                        .stream().filter(t -> !t.startsWith("INTERACT_ENTITY")).toList());
    }

    @Test
    void itemsRunTheirTriggersAsTheyAreUsedMovedAndBroken() {
        CraftPlayer player = TestServer.join();
        player.getInventory().setItemInMainHand(stack("wand"));
        Block block = TestServer.server.getWorld().getBlockAt(5, 64, 5);

        // The block at 5,64,5 is never set; breaking it with the wand in hand runs BLOCK_BREAK.
        assertEquals(List.of("BLOCK_BREAK wand"), fire(new BlockBreakEvent(block, player)));
        assertEquals(List.of("BUCKET_EMPTY wand"), fire(new PlayerBucketEmptyEvent(player, block, Material.BUCKET, null, EquipmentSlot.HAND)));
        assertEquals(List.of("BUCKET_FILL wand"), fire(new PlayerBucketFillEvent(player, block, Material.BUCKET, null, EquipmentSlot.HAND)));
        // When an item breaks, UNHELD runs before ITEM_BREAK.
        assertEquals(List.of("UNHELD wand", "ITEM_BREAK wand"), fire(new PlayerItemBreakEvent(player, stack("wand"))));

        // The event is built around a stick drop whose stack becomes the wand afterwards, so the
        // listener reads the entity's stack as it stands when fired.
        CraftItem drop = (CraftItem) player.getWorld().dropItem(player.getLocation(), new ItemStack(Material.STICK));
        PlayerDropItemEvent dropEvent = new PlayerDropItemEvent(player, drop);
        drop.setItemStack(stack("wand"));
        assertEquals(List.of("DROP wand"), fire(dropEvent));
        // The dropped wand glows, shows its name "Wand", and joins the red-coloured scoreboard
        // team glow_red by its UUID.
        assertTrue(drop.isGlowing() && drop.isCustomNameVisible());
        assertEquals("Wand", drop.getCustomName());
        assertTrue(Bukkit.getScoreboardManager().getMainScoreboard().getTeam("glow_red").hasEntry(drop.getUniqueId().toString()));
        assertEquals(ChatColor.RED, Bukkit.getScoreboardManager().getMainScoreboard().getTeam("glow_red").getColor());

        // With an empty hand the pickup lands in it, so HELD follows PICKUP.
        player.getInventory().setItemInMainHand(null);
        assertEquals(List.of("PICKUP wand", "HELD wand"), fire(new PlayerPickupItemEvent(player, drop, 0)));
        // With dirt in hand the wand goes elsewhere and only PICKUP runs.
        player.getInventory().setItemInMainHand(new ItemStack(Material.DIRT));
        assertEquals(List.of("PICKUP wand"), fire(new PlayerPickupItemEvent(player, drop, 0)));
        // One more goes onto the held partial stack of the same item.
        ItemStack two = stack("wand");
        two.setAmount(2);
        player.getInventory().setItem(4, two);
        player.getInventory().setHeldItemSlot(4);
        assertEquals(List.of("PICKUP wand", "HELD wand"), fire(new PlayerPickupItemEvent(player, drop, 0)));

        // A wand with damage 3 runs no triggers, and the block break is cancelled.
        ItemStack broken = stack("wand");
        Damageable meta = (Damageable) broken.getItemMeta();
        meta.setDamage(3);
        broken.setItemMeta(meta);
        player.getInventory().setItemInMainHand(broken);
        BlockBreakEvent blockBreak = new BlockBreakEvent(block, player);
        assertEquals(List.of(), fire(blockBreak));
        assertTrue(blockBreak.isCancelled());
    }

    @Test
    void holdingChangesRunHeldAndUnheld() {
        CraftPlayer player = TestServer.join();
        player.getInventory().setItem(0, stack("wand"));
        player.getInventory().setItem(1, stack("ruby_sword"));
        // Switching from slot 0 to slot 1 runs UNHELD for the wand, then HELD for the sword.
        assertEquals(List.of("UNHELD wand", "HELD ruby_sword"), fire(new PlayerItemHeldEvent(player, 0, 1)));
        assertEquals(List.of("UNHELD_OFFHAND wand", "HELD wand", "UNHELD ruby_sword", "HELD_OFFHAND ruby_sword"),
                fire(new PlayerSwapHandItemsEvent(player, stack("wand"), stack("ruby_sword"))));

        // A click that takes the held item away is seen by the equipment tracker a tick later.
        InventoryClickEvent click = new InventoryClickEvent(new InventoryView(new CraftInventory(5), player),
                InventoryType.SlotType.QUICKBAR, 6, ClickType.LEFT, InventoryAction.PICKUP_ALL);
        // The first click and tick record slot 0 holding the wand; after the slot is emptied and
        // clicked again, fired is cleared so only what the next tick runs is compared.
        player.getInventory().setHeldItemSlot(0);
        fire(click);
        TestServer.server.tick(1);
        player.getInventory().setItem(0, null);
        fire(click);
        ItemEvents.fired.clear();
        TestServer.server.tick(1);
        assertEquals(List.of("UNHELD wand"), ItemEvents.fired);
    }
}
