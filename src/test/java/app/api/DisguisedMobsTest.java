/*
 * Integration tests for mob disguises made with LibsDisguises and MythicMobs on the test server.
 * Most tests build their entities at their own x coordinate in the shared world, so location
 * filters over world entities find only that test's mobs. A mob's settings come from the MobItem
 * component of an "example:" custom item. Disguising returns a DisguiseHandle whose disguise,
 * watcher and boss bar the assertions read. DisguisedMobManager.disguised, keyed by entity UUID,
 * is static state shared by the tests, so a test that puts an entry in it removes that entry
 * afterwards.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import dev.lone.itemsadder.api.Events.ItemsAdderLoadDataEvent;

import io.lumine.mythic.api.mobs.MythicMob;
import io.lumine.mythic.bukkit.events.MythicMobSpawnEvent;

import me.libraryaddict.disguise.DisguiseAPI;
import me.libraryaddict.disguise.disguisetypes.DisguiseType;
import me.libraryaddict.disguise.disguisetypes.watchers.SlimeWatcher;
import me.libraryaddict.disguise.disguisetypes.watchers.ZombieWatcher;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.boss.BarColor;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.entity.CraftCreature;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.entity.CraftProjectile;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Wither;
import org.bukkit.entity.WitherSkull;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs with the hooks tests, on a server with LibsDisguises and MythicMobs.
 */
@Tag("hooks")
@ExtendWith(TestServer.class)
class DisguisedMobsTest {
    /**
     * Read once when the class is initialised, so every test works in this one world.
     */
    private static final CraftWorld world = TestServer.server.getWorld();

    /**
     * Resolves the "example:" item and reads the component stored under MOB_KEY; the cast throws
     * ClassCastException if that component is of another type.
     */
    private static MobItem mob(String id) {
        return (MobItem) CustomContentApi.getInstance().getCustomItem("example:" + id).components.get(MobItem.MOB_KEY);
    }

    @Test
    void mobItemDisguisesAnEntityAsItsSettingsSay() {
        // The zombie is given an iron sword so the test can check that disguising empties its main
        // hand.
        CraftCreature zombie = world.addEntity(new CraftCreature(EntityType.ZOMBIE, new Location(world, 100, 64, 0)));
        zombie.getEquipment().setItemInMainHand(new ItemStack(Material.IRON_SWORD));
        DisguiseHandle king = mob("zombie_king").disguise(zombie);

        assertTrue(DisguiseAPI.isDisguised(zombie));
        assertEquals(DisguiseType.ZOMBIE, king.getDisguise().getType());
        // The baby flag is read from the zombie watcher of the disguise, not from the real entity.
        assertTrue(((ZombieWatcher) king.getDisguise().getWatcher()).isBaby());
        // hitColor belongs to the MobItem itself, so it is read from a fresh lookup and not from
        // the handle.
        assertEquals(Color.fromRGB(0xff7e7e), mob("zombie_king").hitColor);
        assertEquals("Zombie King", king.getBossBar().getTitle());
        assertEquals(BarColor.RED, king.getBossBar().getColor());
        assertEquals(Material.AIR, zombie.getEquipment().getItemInMainHand().getType());
        // Health and base movement speed are set on the real entity, not only on its disguise.
        assertEquals(40, zombie.getHealth());
        assertEquals(0.3, zombie.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue());

        CraftCreature slime = world.addEntity(new CraftCreature(EntityType.SLIME, new Location(world, 100, 64, 5)));
        DisguiseHandle big = mob("big_slime").disguise(slime);
        assertEquals(4, ((SlimeWatcher) big.getDisguise().getWatcher()).getSize());
        // The big_slime settings give no boss bar, so the handle holds null.
        assertEquals(null, big.getBossBar());
    }

    @Test
    void disguisedMobKeepsItsBossBarInStepTakesHitsAndDropsItsDisguiseWhenRemoved() {
        CraftPlayer player = TestServer.join();
        // spawnDisguised creates the entity itself, so the test recovers it from the disguise.
        DisguiseHandle king = CustomContentApi.getInstance().mobSpawner.spawnDisguised(mob("zombie_king"), new Location(world, 200, 64, 0));
        LivingEntity zombie = (LivingEntity) king.getDisguise().getEntity();
        assertEquals(EntityType.ZOMBIE, zombie.getType());
        assertTrue(DisguiseAPI.isDisguised(zombie));

        // The bar follows health over the maximum of 40 once the ticker has run: 20 / 40 = 0.5,
        // and the joined player is added to the bar in the same ticks.
        zombie.setHealth(20);
        TestServer.server.tick(10);
        assertEquals(0.5, king.getBossBar().getProgress());
        assertTrue(king.getBossBar().getPlayers().contains(player));

        // The hit changes the bar at once, without a tick: the bar shows the health before the hit
        // less the event's damage, (20 − 10) / 40 = 0.25.
        TestServer.server.getPluginManager().callEvent(new EntityDamageByEntityEvent(player, zombie, DamageCause.ENTITY_ATTACK, 10));
        assertEquals(0.25, king.getBossBar().getProgress());
        assertEquals("Zombie King", king.getDisguise().getWatcher().getCustomName());
        assertTrue(king.getDisguise().getWatcher().isCustomNameVisible());
        // A mob's melee and a snowball hurt it too.
        zombie.setHealth(20);
        // The attacker is a new plain zombie, so a mob's melee counts as a hit: (20 − 4) / 40 =
        // 0.4.
        TestServer.server.getPluginManager().callEvent(new EntityDamageByEntityEvent(world.addEntity(new CraftCreature(EntityType.ZOMBIE, zombie.getLocation())), zombie, DamageCause.ENTITY_ATTACK, 4));
        assertEquals(0.4, king.getBossBar().getProgress());
        // The snowball's shooter is the player; health is still 20, so (20 − 2) / 40 = 0.45.
        TestServer.server.getPluginManager().callEvent(new EntityDamageByEntityEvent(new CraftProjectile(EntityType.SNOWBALL, zombie.getLocation(), player), zombie, DamageCause.PROJECTILE, 2));
        assertEquals(0.45, king.getBossBar().getProgress());

        // After removal and a few ticks, the disguise, the manager's entry and the bar's viewers
        // are all gone.
        zombie.remove();
        TestServer.server.tick(10);
        assertFalse(DisguiseAPI.isDisguised(zombie));
        assertFalse(DisguisedMobManager.disguised.containsKey(zombie.getUniqueId()));
        assertTrue(king.getBossBar().getPlayers().isEmpty());
    }

    @Test
    void aSecondDataLoadLeavesOneTickerRunning() {
        // Raising the load event again must not leave two repeating tickers: with two, the handle
        // below would be ticked twice in these 10 ticks.
        TestServer.server.getPluginManager().callEvent(new ItemsAdderLoadDataEvent());
        CraftCreature zombie = world.addEntity(new CraftCreature(EntityType.ZOMBIE, new Location(world, 220, 64, 0)));
        // A one-slot array, because the anonymous subclass may only capture effectively final
        // locals.
        int[] ticks = {0};
        // The handle is built around a real disguise, but its tick only counts calls.
        DisguisedMobManager.disguised.put(zombie.getUniqueId(), new DisguiseHandle(mob("zombie_king"), mob("zombie_king").disguise(zombie).getDisguise()) {
            @Override
            public void tick() {
                ticks[0]++;
            }
        });
        TestServer.server.tick(10);
        assertEquals(1, ticks[0]);
        // Removes the fake handle so later tests and the ticker do not meet it.
        DisguisedMobManager.disguised.remove(zombie.getUniqueId());
    }

    @Test
    void disguisedWitherShootsItsItemsProjectileInPlaceOfSkulls() {
        // wither_lord's item names a projectile that stands in for the wither's skulls.
        DisguiseHandle lord = CustomContentApi.getInstance().mobSpawner.spawnDisguised(mob("wither_lord"), new Location(world, 250, 64, 0));
        Wither wither = (Wither) lord.getDisguise().getEntity();
        assertEquals("Wither Lord", wither.getCustomName());

        // The skull launched by the wither is no longer valid; a single projectile with this
        // wither as shooter exists, a fireball with the same direction as the skull.
        WitherSkull skull = wither.launchProjectile(WitherSkull.class);
        assertFalse(skull.isValid());
        // Matched by shooter identity, so projectiles from other tests are not counted.
        List<Entity> shot = world.getEntities().stream().filter(e -> e instanceof Projectile p && p.getShooter() == wither).toList();
        assertEquals(1, shot.size());
        assertEquals(EntityType.FIREBALL, shot.get(0).getType());
        assertEquals(skull.getDirection(), ((Fireball) shot.get(0)).getDirection());
    }

    @Test
    @Tag("versioned")
    void disguisedWitherWithoutProjectileKeepsShootingSkulls() {
        DisguiseHandle guard = CustomContentApi.getInstance().mobSpawner.spawnDisguised(mob("wither_guard"), new Location(world, 260, 64, 0));
        // wither_guard's item names no projectile, so the skull stays valid.
        assertTrue(((Wither) guard.getDisguise().getEntity()).launchProjectile(WitherSkull.class).isValid());
    }

    @Test
    void spawnRulesReplaceOrAddToMatchingSpawnsOnly() {
        // At time 14000 the rule matches the zombie at y 30 but not the one at y 60.
        world.setTime(14000);
        CraftCreature low = world.spawnEntity(new Location(world, 300, 30, 0), EntityType.ZOMBIE, SpawnReason.NATURAL);
        CraftCreature high = world.spawnEntity(new Location(world, 300, 60, 0), EntityType.ZOMBIE, SpawnReason.NATURAL);
        assertTrue(DisguiseAPI.isDisguised(low));
        assertFalse(DisguiseAPI.isDisguised(high));

        // The same y 30 spawn at time 2000 is left alone, so the rule depends on the time too.
        world.setTime(2000);
        CraftCreature daytime = world.spawnEntity(new Location(world, 310, 30, 0), EntityType.ZOMBIE, SpawnReason.NATURAL);
        assertFalse(DisguiseAPI.isDisguised(daytime));

        // A skeleton spawn is not disguised itself; its rule adds exactly one disguised zombie at
        // the same x.
        CraftCreature skeleton = world.spawnEntity(new Location(world, 320, 64, 0), EntityType.SKELETON, SpawnReason.NATURAL);
        assertFalse(DisguiseAPI.isDisguised(skeleton));
        List<Entity> escort = world.getEntities().stream()
                .filter(e -> e.getType() == EntityType.ZOMBIE && e.getLocation().getX() == 320).toList();
        assertEquals(1, escort.size());
        assertTrue(DisguiseAPI.isDisguised(escort.get(0)));

        // Spawned with reason CUSTOM; the MythicMobSpawnEvent decides, and only a mythic mob named
        // Knight matches a rule.
        CraftCreature knight = world.spawnEntity(new Location(world, 330, 64, 0), EntityType.ZOMBIE, SpawnReason.CUSTOM);
        CraftCreature other = world.spawnEntity(new Location(world, 330, 64, 5), EntityType.ZOMBIE, SpawnReason.CUSTOM);
        TestServer.server.getPluginManager().callEvent(new MythicMobSpawnEvent(knight, new MythicMob("Knight")));
        TestServer.server.getPluginManager().callEvent(new MythicMobSpawnEvent(other, new MythicMob("Other")));
        assertTrue(DisguiseAPI.isDisguised(knight));
        assertFalse(DisguiseAPI.isDisguised(other));

        // The first rule a spawn matches acts on it, once: a deep slime is replaced, another gets an escort.
        world.spawnEntity(new Location(world, 340, 10, 0), EntityType.SLIME, SpawnReason.NATURAL);
        world.spawnEntity(new Location(world, 350, 64, 0), EntityType.SLIME, SpawnReason.NATURAL);
        // Replacement leaves one entity at x 340, while the escort rule leaves the slime and its
        // escort at x 350.
        assertEquals(1, world.getEntities().stream().filter(e -> e.getLocation().getX() == 340).count());
        assertEquals(2, world.getEntities().stream().filter(e -> e.getLocation().getX() == 350).count());
    }

    @Test
    void spawnEggSpawnsItsMobDisguisedAndIsUsedUp() {
        CraftPlayer player = TestServer.join();
        // A stack of two, so the check that one egg is used leaves a count of 1 rather than an
        // empty hand.
        ItemStack eggs = CustomContentApi.getInstance().getItemStack("example:zombie_king_egg");
        eggs.setAmount(2);
        player.getInventory().setItemInMainHand(eggs);
        PlayerInteractEvent use = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, eggs, world.getBlockAt(400, 63, 0), EquipmentSlot.HAND);
        TestServer.server.getPluginManager().callEvent(use);

        // The interaction is cancelled, so the plugin does the spawning itself.
        assertTrue(use.isCancelled());
        assertEquals(1, eggs.getAmount());
        // The mob stands at the centre of the clicked block's x (400 + 0.5) and on its top (63 + 1
        // = 64).
        Entity spawned = world.getEntities().stream().filter(e -> e.getLocation().getX() == 400.5).findFirst().orElseThrow();
        assertEquals(EntityType.ZOMBIE, spawned.getType());
        assertEquals(64, spawned.getLocation().getY());
        assertTrue(DisguiseAPI.isDisguised(spawned));

        // The skeleton egg names no mob, so it spawns a plain, undisguised skeleton.
        ItemStack skeletonEgg = CustomContentApi.getInstance().getItemStack("example:skeleton_egg");
        TestServer.server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, skeletonEgg, world.getBlockAt(410, 63, 0), EquipmentSlot.HAND));
        Entity skeleton = world.getEntities().stream().filter(e -> e.getLocation().getX() == 410.5).findFirst().orElseThrow();
        assertEquals(EntityType.SKELETON, skeleton.getType());
        assertFalse(DisguiseAPI.isDisguised(skeleton));
        assertNull(((SpawnEggItem) CustomContentApi.getInstance().getCustomItem("example:skeleton_egg").components.get(SpawnEggItem.SPAWN_EGG_ID)).getMob());
    }
}
