/*
 * Drives the item-use listeners by firing Bukkit events through ItemEvents.fire, which clears the
 * shared recorded list, dispatches the event and returns each trigger run as "TRIGGER id". The
 * first call to stack or fire runs ItemEvents' static initializer, which attaches a recording
 * action to every loaded item for every trigger. The tests cover consuming, fishing, attack wear,
 * moving legacy durability on inventory open, and equipment-change events.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import lonelibs.dev.lone.fastnbt.nms.nbt.NCompound;
import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;

import org.bukkit.Material;
import org.bukkit.craftbukkit.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.inventory.CraftInventory;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.util.ArrayList;
import java.util.List;

import static app.api.ItemEvents.fire;
import static app.api.ItemEvents.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

@ExtendWith(TestServer.class)
class ItemUseListenersTest {
    @Test
    void drinkingEatingAndFoodFromCustomItems() {
        CraftPlayer player = TestServer.join();
        ItemStack potions = stack("mana_potion");
        // Two potions are held so the result is visible: the consume event is cancelled, yet the
        // held stack is still expected to drop from 2 to 1.
        potions.setAmount(2);
        player.getInventory().setItemInMainHand(potions);
        PlayerItemConsumeEvent drink = new PlayerItemConsumeEvent(player, potions, EquipmentSlot.HAND);
        assertEquals(List.of("DRINK mana_potion"), fire(drink));
        assertTrue(drink.isCancelled());
        assertEquals(1, player.getInventory().getItemInMainHand().getAmount());

        PlayerItemConsumeEvent eat = new PlayerItemConsumeEvent(player, stack("cheese"), EquipmentSlot.HAND);
        assertEquals(List.of("EAT cheese"), fire(eat));
        assertTrue(eat.isCancelled());
        // Only the cancel flag is checked for the wand's consume event, and it must stay
        // uncancelled. A food level change that carries the wand is still expected to run its EAT
        // trigger and be cancelled.
        PlayerItemConsumeEvent eatWand = new PlayerItemConsumeEvent(player, stack("wand"), EquipmentSlot.HAND);
        fire(eatWand);
        assertFalse(eatWand.isCancelled());

        FoodLevelChangeEvent food = new FoodLevelChangeEvent(player, 20, stack("wand"));
        assertEquals(List.of("EAT wand"), fire(food));
        assertTrue(food.isCancelled());
    }

    @Test
    void eachFishingStateRunsItsTrigger() {
        CraftPlayer player = TestServer.join();
        player.getInventory().setItemInMainHand(stack("wand"));
        List<String> fired = new ArrayList<>();
        // States are fired in the enum's declaration order, one event each, and the expected list
        // follows that order. It shows two different states both running FISHING_CAUGHT.
        for (PlayerFishEvent.State state : PlayerFishEvent.State.values()) {
            fired.addAll(fire(new PlayerFishEvent(player, null, EquipmentSlot.HAND, state)));
        }
        assertEquals(List.of("FISHING_START wand", "FISHING_CAUGHT wand", "FISHING_CAUGHT wand", "FISHING_IN_GROUND wand",
                "FISHING_FAILED wand", "FISHING_CANCEL wand", "FISHING_BITE wand"), fired);
    }

    @Test
    void hitsWearItemsWithoutVanillaDurabilityUntilTheyBreak() {
        CraftPlayer player = TestServer.join();
        // The zombie is only built as a damage target and is never added to the world.
        CraftLivingEntity zombie = new CraftLivingEntity(EntityType.ZOMBIE, player.getLocation());
        player.getInventory().setItemInMainHand(stack("wand"));
        // The first hit must leave the wand's vanilla damage at 1. The second hit is expected to
        // run ATTACK, then UNHELD, then ITEM_BREAK, in that order, and leave the hand empty.
        fire(new EntityDamageByEntityEvent(player, zombie, DamageCause.ENTITY_ATTACK, 1));
        assertEquals(1, ((Damageable) player.getInventory().getItemInMainHand().getItemMeta()).getDamage());
        assertEquals(List.of("ATTACK wand", "UNHELD wand", "ITEM_BREAK wand"),
                fire(new EntityDamageByEntityEvent(player, zombie, DamageCause.ENTITY_ATTACK, 1)));
        assertTrue(player.getInventory().getItemInMainHand().getType().isAir());

        // The ruby sword is the contrast case: a hit must leave its damage at 0.
        player.getInventory().setItemInMainHand(stack("ruby_sword"));
        fire(new EntityDamageByEntityEvent(player, zombie, DamageCause.ENTITY_ATTACK, 1));
        assertEquals(0, ((Damageable) player.getInventory().getItemInMainHand().getItemMeta()).getDamage());
    }

    @Test
    void openingAnInventoryMovesLegacyDurabilityToTheDamageComponent() {
        CraftPlayer player = TestServer.join();
        // The stick stands for an item saved in the old format, with its durability as two ints in
        // the custom data compound. Worked numbers: max 250 and current 200 should become max
        // damage 250 and damage 250 - 200 = 50.
        ItemStack legacy = new ItemStack(Material.STICK);
        NItem nbt = new NItem(legacy);
        NCompound data = nbt.getOrCreateCompound(CustomItemBehavior.DATA_KEY);
        data.setInt("max_custom_durability", 250);
        data.setInt("custom_durability", 200);
        nbt.save();
        CraftInventory chest = new CraftInventory(27);
        chest.setItem(3, legacy);

        // Opening a view on the chest should convert slot 3 in place, so the item is read back
        // from the chest rather than from legacy.
        fire(new InventoryOpenEvent(new InventoryView(chest, player)));
        Damageable meta = (Damageable) chest.getItem(3).getItemMeta();
        assertEquals(250, meta.getMaxDamage());
        assertEquals(50, meta.getDamage());
        // Once moved, the old current-durability key is expected to be gone from the compound.
        assertFalse(new NItem(chest.getItem(3)).getCompound(CustomItemBehavior.DATA_KEY).hasKey("custom_durability"));
    }

    @Test
    void equipmentChangesFireAndTheLastEquipmentIsReadBackOnJoin() {
        // The listener stays registered on the shared server, so it filters by name to ignore
        // events for other tests' players.
        List<EquipmentChangeEvent> changes = new ArrayList<>();
        TestServer.server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void on(EquipmentChangeEvent event) {
                // Other tests' players are refreshed too, when the periodic refresh falls in this test.
                if (event.getPlayer().getName().equals("wearer")) changes.add(event);
            }
        }, TestServer.plugin);
        // A fixed name is used, unlike TestServer.join, so that the same player can leave and join
        // again later in the test.
        CraftPlayer player = TestServer.server.addPlayer("wearer");
        player.getInventory().setItem(EquipmentSlot.HEAD, stack("ruby_helmet"));
        // The click on armour raw slot 5 only prompts a check. The change event is asserted after
        // one server tick, with HEAD as its slot and the helmet as its current item.
        fire(new InventoryClickEvent(new InventoryView(new CraftInventory(5), player), InventoryType.SlotType.ARMOR, 5,
                ClickType.LEFT, InventoryAction.PLACE_ALL));
        TestServer.server.tick(1);
        assertEquals(1, changes.size());
        assertEquals(EquipmentSlot.HEAD, changes.get(0).slot);
        assertEquals("ruby_helmet", changes.get(0).current.id);

        TestServer.server.removePlayer(player);
        // The list is cleared so that only the event raised by rejoining is counted.
        changes.clear();
        CraftPlayer back = TestServer.server.addPlayer("wearer");
        // On rejoin exactly one event is expected. Its previous item is the helmet recorded before
        // the quit, it has no current item, and it belongs to the new player object.
        assertEquals(1, changes.size());
        assertEquals("ruby_helmet", changes.get(0).previous.id);
        assertNull(changes.get(0).current);
        assertSame(back, changes.get(0).getPlayer());
    }
}
