/*
 * Checks custom entities made of bones on a converted zombie: each bone reaches nearby players as
 * an armor stand with a cloud entity, showing its model through the custom model data of an
 * equipment item. The helpers scan what the harness recorded as sent to a player, decoded packets,
 * bundle sub-packets and raw bytes, keeping the last match, so each assertion reads the newest
 * state after a tick. The tests cover switching models by animation frame, a seat that one player
 * at a time can mount, view range, following the mob's moves, and cleanup on removal.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundBundlePacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateAttributesPacket;
import net.minecraft.world.entity.EntityType;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.entity.CraftMob;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.util.List;
import java.util.stream.StreamSupport;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

@Tag("versioned")
@ExtendWith(TestServer.class)
class CustomEntityTest {
    /** The armor stands spawned for the player, each riding its cloud. */
    private static List<Packet<?>> spawnedStands(CraftPlayer player) {
        // Only add-entity packets inside bundles are seen here; each bundle is flattened and just
        // the armor-stand spawns are kept.
        return TestServer.sent(player).stream().filter(ClientboundBundlePacket.class::isInstance)
                .flatMap(bundle -> StreamSupport.stream(((ClientboundBundlePacket) bundle).subPackets().spliterator(), false))
                .filter(packet -> packet instanceof ClientboundAddEntityPacket add && add.getType() == EntityType.ARMOR_STAND).toList();
    }

    /** The x of the last encoded teleport of that entity sent to the player. */
    private static double lastTeleportX(CraftPlayer player, int entityId) {
        // Stays NaN when no teleport of that entity was sent, so the comparison with the zombie's
        // x then fails.
        double x = Double.NaN;
        for (ByteBuf raw : player.getHandle().connection.getSentRaw()) {
            FriendlyByteBuf buf = new FriendlyByteBuf(raw);
            // Each raw buffer is read as a packet id byte, then an entity id varint, and the x
            // double is read only when both match; later matches overwrite earlier ones.
            if (buf.readByte() == PacketIds.TELEPORT_ENTITY && buf.readVarInt() == entityId) x = buf.readDouble();
        }
        return x;
    }

    /** The passengers the last passengers packet of that vehicle sent to the player carried. */
    private static int[] lastPassengers(CraftPlayer player, int vehicle) {
        // Stays null when that vehicle got no passengers packet.
        int[] passengers = null;
        for (Packet<?> packet : TestServer.sent(player)) {
            if (packet instanceof ClientboundSetPassengersPacket set && set.getVehicle() == vehicle) passengers = set.getPassengers();
        }
        return passengers;
    }

    /** The custom model data of the item the last equipment packet of that entity sent to the player carried. */
    static int lastModel(CraftPlayer player, int entityId) {
        // Stays -1 when no equipment packet was found; only the item in the first listed slot is
        // read.
        int model = -1;
        for (Packet<?> packet : TestServer.sent(player)) {
            if (packet instanceof ClientboundSetEquipmentPacket set && set.getEntity() == entityId) {
                model = set.getSlots().get(0).getSecond().get(DataComponents.CUSTOM_MODEL_DATA).value();
            }
        }
        return model;
    }

    @Test
    void bonesShowTheirItemsModelDataAndAFrameSwitchesIt() {
        YamlConfiguration config = new YamlConfiguration();
        // The blue bone lists blue_cube then red_cube, and turn_red gives it frame model 1, a
        // zero-based index: index 0 shows 12 before the animation and index 1 picks red_cube,
        // model 11, after it.
        config.loadFromString("""
                items:
                  test:red_cube: {material: PAPER, model: 11}
                  test:blue_cube: {material: PAPER, model: 12}
                entities:
                  test:cubes:
                    bones:
                      red: {models: [test:red_cube]}
                      blue: {models: [test:blue_cube, test:red_cube]}
                    animations:
                      turn_red:
                        blue: [{model: 1}]
                """);
        CustomContentApi.getInstance().loadItems(config);
        CustomEntityManager manager = CustomEntityManager.getInstance();
        // The definition goes straight into the manager's map instead of through normal loading.
        manager.entityDefinitions.put("test:cubes", new EntityDefinition("test:cubes", config.getConfigurationSection("entities.test:cubes")));
        CraftPlayer near = TestServer.join();
        CraftMob zombie = TestServer.server.getWorld().addEntity(new CraftMob(org.bukkit.entity.EntityType.ZOMBIE, near.getLocation().add(2, 0, 0)));
        PlayerHolder cubes = manager.convertToCustomEntity("test:cubes", null, zombie, true, false, false, false);
        // One tick lets the bones be sent to the near player before their equipment is read.
        TestServer.server.tick(1);
        int blue = cubes.getBone("blue").clientEntity.armorstandId;

        assertEquals(11, lastModel(near, cubes.getBone("red").clientEntity.armorstandId));
        assertEquals(12, lastModel(near, blue));
        cubes.playAnim("turn_red", 0);
        TestServer.server.tick(1);
        assertEquals(11, lastModel(near, blue));
        manager.removeEntity(cubes, true, true);
    }

    @Test
    void aPlayerTakesTheFreeSeatUntilItGetsOff() {
        CraftPlayer rider = TestServer.join();
        CraftPlayer other = TestServer.join();
        CraftMob zombie = TestServer.server.getWorld().addEntity(new CraftMob(org.bukkit.entity.EntityType.ZOMBIE, rider.getLocation().add(2, 0, 0)));
        CustomEntityManager manager = CustomEntityManager.getInstance();
        PlayerHolder bear = manager.convertToCustomEntity("example:bear", null, zombie, true, false, false, false);
        TestServer.server.tick(1);
        MountHandle seat = bear.getSeat("seat");

        // The first mount succeeds, and another player sees the rider as the only passenger of the
        // seat bone's armor stand, so a second mount is refused while the seat is taken.
        assertTrue(manager.mount(rider, bear));
        assertTrue(manager.isPassengerOf(rider, bear));
        assertArrayEquals(new int[]{rider.getEntityId()}, lastPassengers(other, seat.bone.clientEntity.armorstandId));
        assertFalse(manager.mount(other, bear));

        manager.removePassenger(rider);
        assertFalse(manager.isPassenger(rider));
        // After the dismount the passengers packet carries an empty array, and the other player
        // can then mount through the seat handle itself.
        assertArrayEquals(new int[0], lastPassengers(other, seat.bone.clientEntity.armorstandId));
        assertTrue(manager.mount(other, seat));
        // Removing the custom entity also takes its passenger off.
        manager.removeEntity(bear, true, true);
        assertFalse(manager.isPassenger(other));
    }

    @Test
    void aConvertedZombieShowsItsBonesInRangeFollowingItUntilRemoved() {
        CraftPlayer near = TestServer.join();
        CraftPlayer far = TestServer.join();
        // 300 blocks away keeps this player out of the bones' view range.
        far.teleport(new Location(far.getWorld(), 300, 64, 0));
        CraftMob zombie = TestServer.server.getWorld().addEntity(new CraftMob(org.bukkit.entity.EntityType.ZOMBIE, near.getLocation().add(5, 0, 0)));
        CustomEntityManager manager = CustomEntityManager.getInstance();

        // An unknown definition id returns null and leaves the zombie unconverted.
        assertNull(manager.convertToCustomEntity("example:nothing", null, zombie, true, false, false, false));
        assertNull(manager.getCustomEntity(zombie));
        PlayerHolder bear = manager.convertToCustomEntity("example:bear", null, zombie, true, false, false, false);
        assertEquals(bear, manager.getCustomEntity(zombie));
        TestServer.server.tick(2);
        // After two ticks the bear's three armor stands reach the near player and none reach the
        // far one.
        assertEquals(3, spawnedStands(near).size());
        assertEquals(0, spawnedStands(far).size());

        ClientEntity<?, ?, ?> body = bear.getBone("body").clientEntity;
        // hideHealth's packet is the latest one sent: an attribute update on the body's armor
        // stand whose first value has base 1.
        body.hideHealth(near);
        ClientboundUpdateAttributesPacket health = assertInstanceOf(ClientboundUpdateAttributesPacket.class, TestServer.sent(near).get(TestServer.sent(near).size() - 1));
        assertEquals(body.armorstandId, health.getEntityId());
        assertEquals(1, health.getValues().get(0).base());

        // The cloud is the entity that gets teleported; moving the zombie 3 blocks must show up as
        // its new x, within 1e-6, in the raw teleport packet.
        int cloud = body.cloudId;
        zombie.teleport(zombie.getLocation().add(3, 0, 0));
        TestServer.server.tick(1);
        assertEquals(zombie.getLocation().getX(), lastTeleportX(near, cloud), 1e-6);

        // A bone despawned for a viewer stays gone for it.
        bear.getBone("body").despawnFromViewer(bear.getViewers().stream().filter(viewer -> viewer.player == near).findFirst().orElseThrow());
        assertInstanceOf(ClientboundRemoveEntitiesPacket.class, TestServer.sent(near).get(TestServer.sent(near).size() - 1));

        // Once the zombie is gone a tick drops the custom entity; together with the removal sent
        // above, at least three removal packets must have reached the near player.
        zombie.remove();
        TestServer.server.tick(1);
        assertNull(manager.getCustomEntity(zombie));
        long removed = TestServer.sent(near).stream().filter(ClientboundRemoveEntitiesPacket.class::isInstance).count();
        assertTrue(removed >= 3);
    }
}
