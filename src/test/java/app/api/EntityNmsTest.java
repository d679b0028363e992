/*
 * Tests of the NMS entity helpers, each checking both the change made to the entity and the packet
 * last sent to a nearby player. TestServer.sent gives the packets a player has received, and last
 * reads the newest of them. A second player teleported to x 300 checks that broadcasts reach only
 * players near the entity: its count of received packets must not grow. The visibility test feeds
 * metadata packets through a ProtocolLib PacketEvent and reads back whatever packet the event
 * holds afterwards.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundRotateHeadPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateAttributesPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.AbstractArrow;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.craftbukkit.entity.CraftMob;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.entity.CraftProjectile;
import org.bukkit.craftbukkit.entity.CraftSlime;
import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

@ExtendWith(TestServer.class)
class EntityNmsTest {
    /**
     * List.get(-1) throws IndexOutOfBoundsException when the player has received no packet.
     */
    private static Packet<?> last(CraftPlayer player) {
        var sent = TestServer.sent(player);
        return sent.get(sent.size() - 1);
    }

    @Tag("versioned")
    @Test
    void entityServicesChangeTheEntityAndSendTheirPackets() {
        CraftPlayer near = TestServer.join();
        CraftPlayer far = TestServer.join();
        far.teleport(new Location(far.getWorld(), 300, 64, 0));
        CraftMob zombie = TestServer.server.getWorld().addEntity(new CraftMob(EntityType.ZOMBIE, near.getLocation().add(3, 0, 0)));
        // Snapshot of the far player's packets, taken before any helper is called.
        int farSent = TestServer.sent(far).size();

        // The head packet encodes yaw as a byte angle: 90 × 256 / 360 = 64.
        EntityHelper.rotate(zombie, 90);
        assertEquals(90, zombie.getLocation().getYaw());
        ClientboundRotateHeadPacket head = assertInstanceOf(ClientboundRotateHeadPacket.class, last(near));
        assertEquals(zombie.getEntityId(), head.getEntityId());
        assertEquals(64, head.getYHeadRot());

        // The event id is passed through unchanged, and the far player receives nothing.
        EntityHelper.getEntityNms().broadcastEntityEvent(zombie, (byte) 3);
        assertEquals(3, assertInstanceOf(ClientboundEntityEventPacket.class, last(near)).getEventId());
        assertEquals(farSent, TestServer.sent(far).size());

        // Width 2 and height 3 are checked on the Bukkit bounding box, with a 1e-6 tolerance for
        // float rounding.
        EntityHelper.getEntityNms().setHitbox(zombie, 2f, 3f);
        BoundingBox box = zombie.getBoundingBox();
        assertEquals(3, box.getMaxY() - box.getMinY(), 1e-6);
        assertEquals(2, box.getMaxX() - box.getMinX(), 1e-6);

        // The equipment packet is about the viewing player itself and is registered with
        // PacketSender2 as an ignored packet.
        EntityHelper.getEntityNms().hideEquipments(near);
        ClientboundSetEquipmentPacket hidden = assertInstanceOf(ClientboundSetEquipmentPacket.class, last(near));
        assertEquals(near.getEntityId(), hidden.getEntity());
        assertTrue(PacketSender2.isIgnoredPacket(hidden));

        // The first metadata item of the packet carries the byte 0x20.
        EntityHelper.setInvisible(zombie, true);
        ClientboundSetEntityDataPacket data = assertInstanceOf(ClientboundSetEntityDataPacket.class, last(near));
        assertEquals(zombie.getEntityId(), data.id());
        assertEquals((byte) 0x20, data.packedItems().get(0).value());

        // Only the viewer's copy changes: the packet carries a base of 1 while the server's max
        // health stays 20.
        EntityHelper.getEntityNms().hideHealth(near, zombie);
        assertEquals(1, assertInstanceOf(ClientboundUpdateAttributesPacket.class, last(near)).getValues().get(0).base());
        assertEquals(20, zombie.getHandle().getAttribute(Attributes.MAX_HEALTH).getBaseValue());

        // The remove packet lists exactly this one id, and the far player again receives nothing.
        EntityHelper.getEntityNms().destroyEntity(near, zombie.getEntityId());
        assertArrayEquals(new int[]{zombie.getEntityId()}, assertInstanceOf(ClientboundRemoveEntitiesPacket.class, last(near)).getEntityIds());
        assertEquals(farSent, TestServer.sent(far).size());

        CraftSlime slime = new CraftSlime(near.getLocation());
        // The slime handler is loaded through ImplementationLoader, like the particle adapter
        // below.
        ImplementationLoader.load(SlimeHandler.class).setSlimeSize(slime, 4);
        assertEquals(4, slime.getSize());
    }

    @Tag("versioned")
    @Test
    void visibilityPacketsShowWhatIsVisibleAndReplaceAPacketTheyCannotEdit() {
        CraftPlayer near = TestServer.join();
        CraftMob zombie = TestServer.server.getWorld().addEntity(new CraftMob(EntityType.ZOMBIE, near.getLocation().add(3, 0, 0)));
        // Called with false, the packet's first metadata item carries the byte 0x20.
        EntityHelper.getEntityNms().sendVisibilityPacket(zombie, false);
        assertEquals((byte) 0x20, assertInstanceOf(ClientboundSetEntityDataPacket.class, last(near)).packedItems().get(0).value());

        // Two packets are tried: one whose only item is index 0 holding 0x20, and one with only
        // index 2 and no index 0 at all.
        for (SynchedEntityData.DataValue<?> entry : List.of(new SynchedEntityData.DataValue<>(0, null, (byte) 0x20), new SynchedEntityData.DataValue<>(2, null, "name"))) {
            PacketEvent event = new PacketEvent(new PacketContainer(PacketType.Play.Server.ENTITY_METADATA,
                    new ClientboundSetEntityDataPacket(zombie.getEntityId(), List.of(entry))), near);
            EntityHelper.getEntityNms().injectVisibilityMetadata(event, true);
            // The handle is read back from the event, so a replacement packet set on the event is
            // what gets checked; orElseThrow fails the test if index 0 is absent.
            ClientboundSetEntityDataPacket sent = (ClientboundSetEntityDataPacket) event.getPacket().getHandle();
            assertEquals((byte) 0, sent.packedItems().stream().filter(value -> value.id() == 0).findFirst().orElseThrow().value());
        }
    }

    @Tag("versioned")
    @Test
    void aTridentGivesItsItem() {
        CraftPlayer near = TestServer.join();
        // The handle is swapped for an arrow of the trident type whose pickup stack is a trident,
        // which the helper must read back.
        CraftProjectile trident = new CraftProjectile(EntityType.TRIDENT, near.getLocation(), null) {
            @Override
            protected net.minecraft.world.entity.Entity createHandle(ServerLevel level) {
                AbstractArrow arrow = new AbstractArrow(net.minecraft.world.entity.EntityType.byString("trident"), level) {};
                arrow.setPickupItemStack(CraftItemStack.asNMSCopy(new ItemStack(Material.TRIDENT)));
                return arrow;
            }
        };
        assertEquals(Material.TRIDENT, EntityHelper.getEntityNms().getProjectileItemStackArrowOrTrident(trident).getType());
    }

    @Test
    void particleNamesMapToBukkitParticles() {
        ParticleAdapter particles = ImplementationLoader.load(ParticleAdapter.class);
        // Both a plain name and a namespaced name are accepted, and a namespaced name can map to a
        // constant with a different name.
        assertEquals(Particle.FLAME, particles.toBukkit("flame"));
        assertEquals(Particle.ENTITY_EFFECT, particles.toBukkit("minecraft:ambient_entity_effect"));
    }
}
