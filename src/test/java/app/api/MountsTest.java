/*
 * Tests custom-entity mounts and their event and packet handling through the shared
 * CustomEntityManager. Zombies spawned near a player are turned into "example:bear" or
 * "example:ghost". Client actions are fed in through ProtocolLibrary as if received from the
 * client, and the server's replies are read from the packets TestServer recorded per player. Most
 * tests tick once after converting before they interact or mount, and most end with removeEntity
 * so the entity does not carry into later tests.
 */
package app.api;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import dev.lone.itemsadder.TestServer;
import dev.lone.itemsadder.api.Events.CustomEntityDeathEvent;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;
import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerInputPacket;

import net.minecraft.world.phys.Vec3;

import org.bukkit.craftbukkit.entity.CraftMob;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPortalExitEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.event.world.EntitiesLoadEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

@Tag("versioned")
@ExtendWith(TestServer.class)
class MountsTest {
    /**
     * This is a singleton, so every test here works on the same manager state.
     */
    private final CustomEntityManager manager = CustomEntityManager.getInstance();

    private static CraftMob spawn(CraftPlayer near) {
        // Each mob is added to the world 2 blocks along +x from the player, a spot the arm-swing
        // check relies on.
        return TestServer.server.getWorld().addEntity(new CraftMob(EntityType.ZOMBIE, near.getLocation().add(2, 0, 0)));
    }

    private static void receive(CraftPlayer player, PacketType type, Packet<?> packet) {
        // Wraps a raw game packet in a PacketContainer and hands it to ProtocolLibrary as though
        // the player's client had sent it.
        ProtocolLibrary.getProtocolManager().receiveClientPacket(player, new PacketContainer(type, packet));
    }

    private static double horizontalSpeed(CraftMob entity) {
        // Vertical speed is left out. For example, a velocity of (0.3, 0.5, 0) gives 0.3.
        Vector velocity = entity.getVelocity();
        return Math.hypot(velocity.getX(), velocity.getZ());
    }

    @Test
    void usingAMountableEntitySeatsThePlayerAndAttackingOrSwingingAtItHurtsIt() {
        CraftPlayer rider = TestServer.join();
        CraftPlayer sneaking = TestServer.join();
        sneaking.setSneaking(true);
        CraftMob zombie = spawn(rider);
        CraftMob vanilla = spawn(rider);
        PlayerHolder bear = manager.convertToCustomEntity("example:bear", null, zombie, true, false, false, false);
        // One tick is run after converting and before any interaction, as in the other tests here.
        TestServer.server.tick(1);

        // Three interactions, in order: the sneaking player uses the bear and must not be seated,
        // the rider uses the plain zombie, and the rider uses the bear at a point, which must seat
        // the rider on the bear.
        receive(sneaking, PacketType.Play.Client.USE_ENTITY, new ServerboundInteractPacket(zombie.getEntityId(), ServerboundInteractPacket.ActionType.INTERACT, null));
        receive(rider, PacketType.Play.Client.USE_ENTITY, new ServerboundInteractPacket(vanilla.getEntityId(), ServerboundInteractPacket.ActionType.INTERACT, null));
        receive(rider, PacketType.Play.Client.USE_ENTITY, new ServerboundInteractPacket(zombie.getEntityId(), ServerboundInteractPacket.ActionType.INTERACT_AT, new Vec3(0, 1, 0)));
        TestServer.server.tick(1);
        assertFalse(manager.isPassenger(sneaking));
        assertTrue(manager.isPassengerOf(rider, bear));

        double health = zombie.getHealth();
        // An ATTACK use packet from a player who is not riding must lower the bear's health within
        // one tick.
        receive(sneaking, PacketType.Play.Client.USE_ENTITY, new ServerboundInteractPacket(zombie.getEntityId(), ServerboundInteractPacket.ActionType.ATTACK, null));
        TestServer.server.tick(1);
        assertTrue(zombie.getHealth() < health);
        health = zombie.getHealth();
        Location facing = sneaking.getLocation();
        // A yaw of -90 faces +x, toward the bear spawned 2 blocks that way. An arm swing while
        // facing it must hurt it, with no attack packet sent.
        facing.setYaw(-90);
        sneaking.teleport(facing);
        TestServer.server.getPluginManager().callEvent(new PlayerAnimationEvent(sneaking, PlayerAnimationType.ARM_SWING));
        assertTrue(zombie.getHealth() < health);
        manager.removeEntity(bear, true, true);
    }

    @Test
    void theDriverSteersByGroundOrAirSpeedAndSneaksOffUnlessTheSeatIsLocked() {
        CraftPlayer rider = TestServer.join();
        CraftMob zombie = spawn(rider);
        PlayerHolder bear = manager.convertToCustomEntity("example:bear", null, zombie, true, false, false, false);
        TestServer.server.tick(1);
        // mount must report success here before any steering input is sent.
        assertTrue(manager.mount(rider, bear));

        // Full input on the second axis with jump, while on the ground, is expected to give
        // horizontal speed 0.3 and vertical speed 0.5. Later, airborne, input of 1 on the first
        // axis only is expected to give 0.1.
        zombie.getHandle().setOnGround(true);
        receive(rider, PacketType.Play.Client.STEER_VEHICLE, new ServerboundPlayerInputPacket(0, 1, true, false));
        // The input is applied in the server's tick, not on the thread the packet came in on.
        assertEquals(0, horizontalSpeed(zombie));
        TestServer.server.tick(1);
        assertEquals(0.3, horizontalSpeed(zombie), 1e-6);
        assertEquals(0.5, zombie.getVelocity().getY(), 1e-6);
        zombie.getHandle().setOnGround(false);
        receive(rider, PacketType.Play.Client.STEER_VEHICLE, new ServerboundPlayerInputPacket(1, 0, false, false));
        TestServer.server.tick(1);
        assertEquals(0.1, horizontalSpeed(zombie), 1e-6);

        MountHandle seat = bear.getSeat("seat");
        // While the seat is locked, neither sneak form may unseat the rider: the shift flag in the
        // input packet, or the PRESS_SHIFT_KEY action.
        seat.setLocked(true);
        receive(rider, PacketType.Play.Client.STEER_VEHICLE, new ServerboundPlayerInputPacket(0, 0, false, true));
        TestServer.server.tick(1);
        assertTrue(manager.isPassengerOf(rider, bear));
        receive(rider, PacketType.Play.Client.ENTITY_ACTION, new ServerboundPlayerCommandPacket(rider.getHandle(), ServerboundPlayerCommandPacket.Action.PRESS_SHIFT_KEY));
        TestServer.server.tick(1);
        assertTrue(manager.isPassengerOf(rider, bear));
        seat.setLocked(false);
        // Once unlocked, the shift flag in the input packet alone unseats the rider. After
        // remounting, the PRESS_SHIFT_KEY action does too.
        receive(rider, PacketType.Play.Client.STEER_VEHICLE, new ServerboundPlayerInputPacket(0, 0, false, true));
        TestServer.server.tick(1);
        assertFalse(manager.isPassenger(rider));

        manager.mount(rider, bear);
        receive(rider, PacketType.Play.Client.ENTITY_ACTION, new ServerboundPlayerCommandPacket(rider.getHandle(), ServerboundPlayerCommandPacket.Action.PRESS_SHIFT_KEY));
        TestServer.server.tick(1);
        assertFalse(manager.isPassenger(rider));
        manager.removeEntity(bear, true, true);
    }

    @Test
    void aRiderCannotHurtItsMountWhileAnotherPlayersHitFlashesItsBonesRedAndItBurnsOnlyAsItsSettingsSay() {
        CraftPlayer rider = TestServer.join();
        CraftPlayer other = TestServer.join();
        CraftMob zombie = spawn(rider);
        PlayerHolder bear = manager.convertToCustomEntity("example:bear", null, zombie, true, false, false, false);
        TestServer.server.tick(1);
        manager.mount(rider, bear);
        // The bear is expected to ignore sunlight burning, while the ghost in the death test is
        // expected to burn.
        EntityCombustEvent sunlight = new EntityCombustEvent(zombie);
        TestServer.server.getPluginManager().callEvent(sunlight);
        assertTrue(sunlight.isCancelled());

        // A hit from the bear's own rider must be cancelled.
        EntityDamageByEntityEvent byRider = new EntityDamageByEntityEvent(rider, zombie, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 1);
        TestServer.server.getPluginManager().callEvent(byRider);
        assertTrue(byRider.isCancelled());
        // Equipment packets to the other player are counted before and after its hit. A higher
        // count shows the bones' look was resent for the red flash, and the hit itself must not be
        // cancelled.
        long looks = equipmentPackets(other);
        EntityDamageByEntityEvent byOther = new EntityDamageByEntityEvent(other, zombie, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 1);
        TestServer.server.getPluginManager().callEvent(byOther);
        assertFalse(byOther.isCancelled());
        assertTrue(equipmentPackets(other) > looks);
        manager.removeEntity(bear, true, true);
    }

    private static long equipmentPackets(CraftPlayer player) {
        // Counts every equipment packet sent to the player since TestServer began recording for
        // them.
        return TestServer.sent(player).stream().filter(ClientboundSetEquipmentPacket.class::isInstance).count();
    }

    @Test
    void theServersPassengerPacketsOfASeatedEntityAreDropped() {
        CraftPlayer rider = TestServer.join();
        CraftMob zombie = spawn(rider);
        CraftMob other = spawn(rider);
        PlayerHolder bear = manager.convertToCustomEntity("example:bear", null, zombie, true, false, false, false);
        TestServer.server.tick(1);
        manager.mount(rider, bear);

        // Both passenger packets go out on the rider's real connection. Only the one for the
        // seated bear is expected to be removed from what is sent.
        rider.getHandle().connection.send(new ClientboundSetPassengersPacket(zombie.getHandle()));
        rider.getHandle().connection.send(new ClientboundSetPassengersPacket(other.getHandle()));
        List<Integer> vehicles = TestServer.sent(rider).stream().filter(ClientboundSetPassengersPacket.class::isInstance)
                .map(packet -> ((ClientboundSetPassengersPacket) packet).getVehicle()).toList();
        assertFalse(vehicles.contains(zombie.getEntityId()));
        assertTrue(vehicles.contains(other.getEntityId()));
        manager.removeEntity(bear, true, true);
    }

    @Test
    void aPlayerShownAsACustomEntityIsItselfAgainOnRespawn() {
        CraftPlayer player = TestServer.join();
        // Here a player, not a mob, is shown as the ghost. While shown that way a sneak is
        // cancelled, and a respawn packet sent to them must drop the player model.
        manager.convertToCustomEntity("example:ghost", null, player, true, false, false, false);
        assertNotNull(manager.getPlayerModel(player));
        PlayerToggleSneakEvent sneak = new PlayerToggleSneakEvent(player);
        TestServer.server.getPluginManager().callEvent(sneak);
        assertTrue(sneak.isCancelled());
        player.getHandle().connection.send(new ClientboundRespawnPacket());
        assertNull(manager.getPlayerModel(player));
    }

    @Test
    void aTeleportThatMovesTheRiderTakesItOffAndLeavingTheWorldHidesTheBones() {
        CraftPlayer rider = TestServer.join();
        CraftMob zombie = spawn(rider);
        PlayerHolder bear = manager.convertToCustomEntity("example:bear", null, zombie, true, false, false, false);
        TestServer.server.tick(1);
        manager.mount(rider, bear);
        Location at = rider.getLocation();
        Location turned = at.clone();
        turned.setYaw(at.getYaw() + 90);

        // A teleport that only turns the rider 90 degrees keeps them seated, while a move 10
        // blocks along x takes them off.
        TestServer.server.getPluginManager().callEvent(new PlayerTeleportEvent(rider, at, turned));
        assertTrue(manager.isPassenger(rider));
        TestServer.server.getPluginManager().callEvent(new PlayerTeleportEvent(rider, at, at.clone().add(10, 0, 0)));
        assertFalse(manager.isPassenger(rider));

        manager.mount(rider, bear);
        // Changing world must unseat the rider and send them a remove packet for the armor stand
        // of the "body" bone.
        TestServer.server.getPluginManager().callEvent(new PlayerChangedWorldEvent(rider, rider.getWorld()));
        assertFalse(manager.isPassenger(rider));
        assertTrue(removed(rider, bear.getBone("body").clientEntity.armorstandId));
        manager.removeEntity(bear, true, true);
    }

    @Test
    void aCustomEntityOutOfAPortalKeepsItsExitAsItsLastLocation() {
        // No tick is run here. The event alone must set the last location to the exit 100 blocks
        // away.
        CraftMob zombie = spawn(TestServer.join());
        PlayerHolder bear = manager.convertToCustomEntity("example:bear", null, zombie, true, false, false, false);
        Location exit = zombie.getLocation().add(100, 0, 0);
        TestServer.server.getPluginManager().callEvent(new EntityPortalExitEvent(zombie, exit));
        assertEquals(exit, bear.getLastLocation());
        manager.removeEntity(bear, true, true);
    }

    @Test
    void aDeadCustomEntityFiresItsEventAndLosesItsDropsAsItsSettingsSay() {
        CraftPlayer near = TestServer.join();
        CraftMob zombie = spawn(near);
        manager.convertToCustomEntity("example:ghost", null, zombie, true, false, false, false);
        List<CustomEntityDeathEvent> deaths = new ArrayList<>();
        TestServer.server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void onDeath(CustomEntityDeathEvent event) {
                deaths.add(event);
            }
        }, TestServer.plugin);
        // A mutable list is needed because the death handling is expected to empty it, and an
        // immutable List.of would not allow that.
        List<ItemStack> drops = new ArrayList<>(List.of(new ItemStack(Material.DIAMOND)));

        // Unlike the bear, the ghost's settings let it burn, so this event must stay uncancelled.
        EntityCombustEvent sunlight = new EntityCombustEvent(zombie);
        TestServer.server.getPluginManager().callEvent(sunlight);
        assertFalse(sunlight.isCancelled());

        // The death is expected to fire exactly one custom death event for the zombie, clear its
        // drops, invalidate it and make the manager forget it.
        TestServer.server.getPluginManager().callEvent(new EntityDeathEvent(zombie, drops));
        assertEquals(zombie, deaths.get(0).getEntity());
        assertTrue(drops.isEmpty());
        assertFalse(zombie.isValid());
        assertNull(manager.getCustomEntity(zombie));
    }

    @Test
    void bonesHideFromAPlayerWhoQuitsAndWhileTheirChunkIsUnloaded() {
        CraftPlayer near = TestServer.join();
        CraftPlayer leaving = TestServer.join();
        CraftMob zombie = spawn(near);
        PlayerHolder bear = manager.convertToCustomEntity("example:bear", null, zombie, true, false, false, false);
        TestServer.server.tick(1);
        // The id of the body bone's client-side armor stand, which the remove packets below must
        // contain.
        int body = bear.getBone("body").clientEntity.armorstandId;

        // Quitting sends the remove packet only to the leaving player, not to the one nearby.
        TestServer.server.getPluginManager().callEvent(new PlayerQuitEvent(leaving));
        assertTrue(removed(leaving, body));
        assertFalse(removed(near, body));

        // Unloading the chunk must make the manager forget the bear and hide its bones from the
        // nearby player. Loading the zombie again must restore it as "example:bear".
        TestServer.server.getPluginManager().callEvent(new ChunkUnloadEvent(zombie.getLocation().getChunk()));
        assertNull(manager.getCustomEntity(zombie));
        assertTrue(removed(near, body));
        TestServer.server.getPluginManager().callEvent(new EntitiesLoadEvent(zombie.getLocation().getChunk(), List.of(zombie)));
        assertEquals("example:bear", manager.getCustomEntity(zombie).namespacedId);
        manager.removeEntity(manager.getCustomEntity(zombie), true, true);
    }

    private static boolean removed(CraftPlayer player, int entityId) {
        // Any remove packet ever sent to the player that lists the id counts, so the result stays
        // true once the entity has been hidden.
        return TestServer.sent(player).stream().anyMatch(packet -> packet instanceof ClientboundRemoveEntitiesPacket remove
                && Arrays.stream(remove.getEntityIds()).anyMatch(id -> id == entityId));
    }
}
