/*
 * Each test reaches one of the plug-in's integrations through the other plug-in's own API on the
 * test server: ItemBridge, Mimic, Denizen, Citizens and MythicMobs. The tests check custom items,
 * blocks and entities through those APIs and turn the hooks off and on again where needed. The
 * helpers tag and shownAsPlayerModel turn a Denizen attribute into text, and turn the equipment
 * packets a viewer receives into the head item's profile.
 */
package dev.lone.itemsadder.Core.OtherPlugins;

import app.api.CustomContentApi;
import app.api.CustomEntityManager;
import app.api.CustomItemBehavior;
import app.api.MountHandle;
import app.api.PlayerHolder;

import com.denizenscript.denizen.objects.ItemTag;
import com.denizenscript.denizen.objects.LocationTag;
import com.denizenscript.denizencore.DenizenCore;
import com.denizenscript.denizencore.exceptions.InvalidArgumentsException;
import com.denizenscript.denizencore.objects.ObjectTag;
import com.denizenscript.denizencore.objects.ObjectTagProcessor;
import com.denizenscript.denizencore.objects.core.ElementTag;

import com.jojodmo.itembridge.ItemBridge;

import dev.lone.itemsadder.Core.OtherPlugins.Citizens.CitizensHook;
import dev.lone.itemsadder.Core.OtherPlugins.Citizens.CustomEntityTrait;
import dev.lone.itemsadder.Core.OtherPlugins.Denizen.DenizenHook;
import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.MythicMobsHook;
import dev.lone.itemsadder.TestServer;

import io.lumine.mythic.api.drops.IDrop;
import io.lumine.mythic.api.skills.SkillCaster;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.api.skills.targeters.ILocationTargeter;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.bukkit.MythicMobsPlugin;
import io.lumine.mythic.core.skills.SkillMechanic;

import net.citizensnpcs.api.CitizensAPI;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.world.item.component.ResolvableProfile;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.util.CraftMagicNumbers;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import ru.endlesscode.mimic.Mimic;
import ru.endlesscode.mimic.items.BukkitItemsRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The hooks, each reached through the other plug-in's stand-in, which the server runs beside the plug-in.
 */
@Tag("hooks")
@ExtendWith(TestServer.class)
class HooksTest {
    @Test
    void itemBridgeFetchesTheCustomItemsStack() {
        // Item ids go through the "ia:" prefix of the item bridge.
        ItemStack stack = ItemBridge.getItemStack("ia:example:ruby_sword");

        assertEquals("example:ruby_sword", CustomItemBehavior.getNamespacedId(stack));
        stack.setAmount(5);
        // Each fetch returns a fresh stack, so setting the earlier one to 5 does not change the
        // next one.
        assertEquals(1, ItemBridge.getItemStack("ia:example:ruby_sword").getAmount());
        assertNull(ItemBridge.getItemStack("ia:example:nothing"));
    }

    @Test
    void mimicAsksTheItemsRegistry() {
        // The plug-in's items are registered under the "ia" key.
        BukkitItemsRegistry registry = Mimic.getInstance().getAllItemsRegistries().get("ia");
        ItemStack cheese = registry.getItem("example:cheese", 3);

        assertTrue(registry.isEnabled());
        assertTrue(registry.isItemExists("example:cheese"));
        assertFalse(registry.isItemExists("example:nothing"));
        assertEquals(3, cheese.getAmount());
        assertTrue(registry.isSameItem(cheese, "example:cheese"));
        assertEquals("example:cheese", registry.getItemId(cheese));
        // A vanilla item has no id in the registry, so the answer is null.
        assertNull(registry.getItemId(new ItemStack(Material.COOKED_BEEF)));
        assertTrue(registry.getKnownIds().contains("example:ruby_sword"));
    }

    /** The tag's text, or null when it has none. */
    static <T extends ObjectTag> String tag(ObjectTagProcessor<T> processor, T object, String name) {
        // Any result that is not an ElementTag, null included, gives null.
        return processor.getObjectAttribute(object, name) instanceof ElementTag element ? element.asString() : null;
    }

    @Test
    void denizenTagsMechanismAndCommandAnswerForCustomContentUntilUnhooked() throws Exception {
        ItemTag ruby = new ItemTag(CustomContentApi.getInstance().getItemStack("example:ruby_block"));
        ItemTag stone = new ItemTag(new ItemStack(Material.STONE));
        assertEquals("true", tag(ItemTag.tagProcessor, ruby, "is_ia_item"));
        assertEquals("true", tag(ItemTag.tagProcessor, ruby, "is_ia_block"));
        assertEquals("example:ruby_block", tag(ItemTag.tagProcessor, ruby, "ia_namespaced_id"));
        assertEquals("false", tag(ItemTag.tagProcessor, stone, "is_ia_item"));
        assertNull(tag(ItemTag.tagProcessor, stone, "ia_namespaced_id"));

        // The mechanism turns a plain stone item into the given custom item in place.
        ItemTag.tagProcessor.applyMechanism(stone, "ia_namespaced_id", "example:cheese");
        assertEquals("example:cheese", CustomItemBehavior.getNamespacedId(stone.getItemStack()));

        // The locations are separated by |. The second one is read back below, and x=2 stays
        // vanilla as the comparison case.
        DenizenCore.commandRegistry.execute("set_custom_block 0,70,50,world|1,70,50,world example:ruby_block");
        LocationTag placed = LocationTag.valueOf("1,70,50,world");
        LocationTag vanilla = LocationTag.valueOf("2,70,50,world");
        assertEquals("true", tag(LocationTag.tagProcessor, placed, "is_ia_block"));
        assertEquals("example:ruby_block", tag(LocationTag.tagProcessor, placed, "ia_namespaced_id"));
        assertEquals("false", tag(LocationTag.tagProcessor, vanilla, "is_ia_block"));
        assertNull(tag(LocationTag.tagProcessor, vanilla, "ia_namespaced_id"));

        // Once unhooked, tags give no value, the mechanism reports false, and the command is
        // refused with an exception.
        DenizenHook.unhook();
        try {
            assertNull(tag(ItemTag.tagProcessor, ruby, "is_ia_item"));
            assertFalse(ItemTag.tagProcessor.applyMechanism(stone, "ia_namespaced_id", "example:cheese"));
            assertThrows(InvalidArgumentsException.class, () -> DenizenCore.commandRegistry.execute("set_custom_block 3,70,50,world example:ruby_block"));
        } finally {
            // Hooking again in finally restores the integration for later tests, even if an
            // assertion fails.
            DenizenHook.hook();
        }
    }

    @Test
    void citizensNpcWithTheTraitShowsAsItsCustomEntityAcrossDespawnUnregisterAndReload() {
        assertTrue(CitizensHook.isRegistered());
        CustomEntityManager entities = CustomEntityManager.getInstance();
        Location at = new Location(TestServer.server.getWorld(), 20, 64, 20);
        NPC npc = CitizensAPI.getNPCRegistry().createNPC(EntityType.ZOMBIE, "Bear");
        npc.spawn(at);
        // The trait applies the bear model to the spawned entity, which the manager then maps back
        // to the model.
        CustomEntityTrait.inject(npc).applyModel("example:bear", false);
        LivingEntity first = (LivingEntity) npc.getEntity();
        assertEquals("example:bear", entities.getByEntity(first).namespacedId);
        assertTrue(CitizensHook.isNPC(first));

        CraftPlayer near = TestServer.join();
        near.teleport(at);
        // Teleporting and ticking once makes the NPC tracked for this player, so its removal
        // packet is sent to them.
        TestServer.server.tick(1);
        npc.despawn();
        // A despawn drops the entity's model mapping, and the old entity no longer counts as an
        // NPC.
        assertNull(entities.getByEntity(first));
        assertTrue(TestServer.sent(near).stream().anyMatch(ClientboundRemoveEntitiesPacket.class::isInstance));
        assertFalse(CitizensHook.isNPC(first));
        npc.spawn(at);
        // The model follows the NPC to its new entity after it respawns.
        assertEquals("example:bear", entities.getByEntity(npc.getEntity()).namespacedId);

        // One with the trait that was never spawned loads back unspawned, with no error, beside the others.
        NPC cub = CitizensAPI.getNPCRegistry().createNPC(EntityType.ZOMBIE, "Cub");
        CustomEntityTrait.inject(cub);
        List<Throwable> errors = new ArrayList<>();
        // Collects every throwable logged while the NPCs are saved, unregistered and reloaded, so
        // errors that are only logged still fail the test.
        Handler caught = new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (record.getThrown() != null) errors.add(record.getThrown());
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        };
        Bukkit.getLogger().addHandler(caught);
        CitizensHook.saveAll();
        CitizensHook.unregister();
        // Unregistering the hook despawns the NPC.
        assertFalse(npc.isSpawned());
        CitizensHook.register();
        // After registering again and reloading, the spawned NPC comes back with its model and the
        // never-spawned one stays unspawned.
        CitizensHook.reload();
        Bukkit.getLogger().removeHandler(caught);
        assertEquals(List.of(), errors);
        assertFalse(cub.isSpawned());
        assertTrue(npc.isSpawned());
        assertEquals("example:bear", entities.getByEntity(npc.getEntity()).namespacedId);
    }

    @Test
    void mythicMobsMechanicsTargeterAndDropsWorkOnTheCastersCustomEntity() {
        MythicMobsPlugin mythic = (MythicMobsPlugin) TestServer.server.getPluginManager().getPlugin("MythicMobs");
        CraftPlayer rider = TestServer.join();
        LivingEntity mob = (LivingEntity) TestServer.server.getWorld().spawnEntity(rider.getLocation().add(3, 0, 0), EntityType.ZOMBIE);
        // A bone mechanic on a mob with no custom entity fails with INVALID_TARGET, and an unknown
        // entity id fails with CONDITION_FAILED.
        assertEquals(SkillResult.INVALID_TARGET, MythicMobsPlugin.cast(mythic.getMechanic("bone{all=true;ench=true}"), mob, mob));
        assertEquals(SkillResult.CONDITION_FAILED, MythicMobsPlugin.cast(mythic.getMechanic("customentity{id=example:nothing}"), mob, mob));

        // Turns the caster into the bear and starts its walk animation.
        assertEquals(SkillResult.SUCCESS, MythicMobsPlugin.cast(mythic.getMechanic("CustomEntity{id=example:bear;play=walk}"), mob, mob));
        PlayerHolder bear = CustomEntityManager.getInstance().getCustomEntity(mob);
        assertEquals("example:bear", bear.namespacedId);
        assertTrue(bear.getAnimator().isPlaying());
        assertEquals(SkillResult.SUCCESS, MythicMobsPlugin.cast(mythic.getMechanic("bone{name=head;ench=true;col=255}"), mob, mob));
        assertTrue(bear.getBone("head").clientEntity.getEnchanted());
        assertEquals(255, bear.getBone("head").clientEntity.getColor());
        // A bone the model does not have gives INVALID_CONFIG.
        assertEquals(SkillResult.INVALID_CONFIG, MythicMobsPlugin.cast(mythic.getMechanic("bone{name=tail;ench=true}"), mob, mob));

        // The caster is the mob and the target is the rider, who is seated on the seat bone and
        // locked in.
        assertEquals(SkillResult.SUCCESS, MythicMobsPlugin.cast(mythic.getMechanic("mountentity{bone=seat;lock=true}"), mob, rider));
        MountHandle seat = bear.getSeat("seat");
        assertEquals(rider, seat.getPassenger());
        assertTrue(seat.isLocked());
        assertEquals(SkillResult.SUCCESS, MythicMobsPlugin.cast(mythic.getMechanic("dismountentity{bones=seat}"), mob, rider));
        assertFalse(seat.isActive());

        ILocationTargeter head = (ILocationTargeter) mythic.getTargeter("bone{name=head}");
        // The bone targeter returns exactly one location, the head bone's cached location.
        assertEquals(java.util.List.of(bear.getBone("head").getCachedLocation()), head.getLocations(new SkillMetadata(new SkillCaster(BukkitAdapter.adapt(mob)))));

        IDrop swords = mythic.getDrop("example:ruby_sword 2");
        // The amount in "example:ruby_sword 2" sets the stack size. A roll with 0 yields no stack,
        // and an unknown item gives no drop.
        assertEquals(2, MythicMobsPlugin.roll(swords, 2).getAmount());
        assertEquals("example:ruby_sword", CustomItemBehavior.getNamespacedId(MythicMobsPlugin.roll(swords, 2)));
        assertNull(MythicMobsPlugin.roll(swords, 0));
        assertNull(mythic.getDrop("example:nothing 1"));

        SkillMechanic before = mythic.getMechanic("bone{name=head;vis=false}");
        MythicMobsHook.reload();
        // After a reload, the same mechanic string yields a new instance, so mechanics built
        // before the reload are not reused.
        assertNotSame(before, mythic.getMechanic("bone{name=head;vis=false}"));
    }

    /**
     * Passed as the skin and expected back unchanged in the profile's textures property.
     */
    static final String SKIN = "ewogICJ0ZXh0dXJlcyIgOiB7fQp9";

    /** The entity shows as the player model to the player: its head bone is a skull of the head's model; its profile holds the skin. */
    static ResolvableProfile shownAsPlayerModel(CraftPlayer viewer, LivingEntity entity) {
        PlayerHolder model = CustomEntityManager.getInstance().getByEntity(entity);
        assertEquals("_iainternal:player", model.namespacedId);
        net.minecraft.world.item.ItemStack head = null;
        // Scans every packet the viewer received and keeps the last equipment packet for the head
        // bone's armor stand, so later updates override earlier ones. If there is none, head stays
        // null and the next line fails.
        for (Packet<?> packet : TestServer.sent(viewer)) {
            if (packet instanceof ClientboundSetEquipmentPacket set && set.getEntity() == model.getBone("head").clientEntity.armorstandId) {
                head = set.getSlots().get(0).getSecond();
            }
        }
        assertEquals(Material.PLAYER_HEAD, CraftMagicNumbers.getMaterial(head.getItem()));
        // The head item must carry custom model data 1 and a profile, which is returned for the
        // caller to check.
        assertEquals(1, head.get(DataComponents.CUSTOM_MODEL_DATA).value());
        return head.get(DataComponents.PROFILE);
    }

    @Test
    @Tag("versioned")
    void citizensNpcGivenThePlayerModelShowsWithItsSkin() {
        CraftPlayer near = TestServer.join();
        NPC npc = CitizensAPI.getNPCRegistry().createNPC(EntityType.ZOMBIE, "Steve");
        npc.spawn(near.getLocation().add(2, 0, 0));
        // The player model is applied to an NPC that has already spawned.
        CustomEntityTrait.inject(npc).initPlayerModel(SKIN);
        // One tick lets the equipment packets reach the nearby player.
        TestServer.server.tick(1);
        assertEquals(SKIN, shownAsPlayerModel(near, (LivingEntity) npc.getEntity()).properties().get("textures").iterator().next().value());
    }

    @Test
    @Tag("versioned")
    void mythicMobsCasterWithAPlayerskinShowsAsThePlayerModel() {
        MythicMobsPlugin mythic = (MythicMobsPlugin) TestServer.server.getPluginManager().getPlugin("MythicMobs");
        CraftPlayer near = TestServer.join();
        LivingEntity mob = (LivingEntity) TestServer.server.getWorld().spawnEntity(near.getLocation().add(2, 0, 0), EntityType.ZOMBIE);
        // A skin of a player's name shows that player's head.
        SkillMechanic mechanic = mythic.getMechanic("customentity{playerskin=Alex}");
        assertEquals(SkillResult.SUCCESS, MythicMobsPlugin.cast(mechanic, mob, mob));
        // A cast leaves it to the main thread, as it converts entities.
        assertFalse(mechanic.isAsyncSafe());
        // The tick runs the work left to the main thread, after which the head shows the profile
        // named Alex.
        TestServer.server.tick(1);
        assertEquals("Alex", shownAsPlayerModel(near, mob).name().orElseThrow());
    }
}
