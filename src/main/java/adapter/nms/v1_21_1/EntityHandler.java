/*
 * Adjusts entities through server internals and raw packets: rotation, metadata, bounding boxes
 * and hitboxes, teleports, visibility, equipment and health display. Some methods change the
 * server-side entity and then broadcast it; others only send packets to players and leave server
 * state as it is. Three internals are found by reflection when the class loads: Entity's
 * EntityDimensions field, an AbstractArrow method returning ItemStack, and the first
 * EntityDataAccessor declared in Entity. Invisibility is controlled by bit 5 of that shared flags
 * byte. One static list pairing every equipment slot with an empty item is reused by every
 * hideEquipments call.
 */
package adapter.nms.v1_21_1;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.mojang.datafixers.util.Pair;

import app.api.VersionedImpl;
import app.api.ReflectionUtil;
import app.api.EntityNms;
import app.api.PacketSender2;
import app.api.PlayerTracker;
import app.api.ErrorLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateAttributesPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityAttachments;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.entity.CraftArrow;
import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.craftbukkit.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.entity.CraftMob;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.craftbukkit.util.CraftMagicNumbers;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;

@VersionedImpl(type = EntityNms.class, version = Version.v1_21_1)
public class EntityHandler implements EntityNms {

    /**
     * The empty item is the default instance of AIR, used as the placeholder for every slot in
     * equipmentList.
     */
    static ItemStack emptyItem = CraftMagicNumbers.getItem(Material.AIR).getDefaultInstance();
    /**
     * Filled once by the static block below with one entry per EquipmentSlot, in the enum's order.
     * The shown code never changes it afterwards.
     */
    static List<Pair<EquipmentSlot, ItemStack>> equipmentList = new ArrayList<>();

    static {
        for (EquipmentSlot value : EquipmentSlot.values()) {
            equipmentList.add(new Pair(value, emptyItem));
        }
    }

    /**
     * Found once per handler instance. setHitbox treats a null field as "not found" and throws.
     */
    Field hitboxField = ReflectionUtil.findFieldOfType(Entity.class, EntityDimensions.class);

    @Override
    public void rotate(org.bukkit.entity.Entity entity, float angle) {
        // An unchanged yaw returns early, so no rotation packets are sent.
        if (((CraftEntity) entity).getHandle().getYRot() == angle) {
            return;
        }
        ((CraftEntity) entity).getHandle().setYRot(angle);
        // Armor stands only get the server-side yaw. All other entity types also get a head
        // rotation packet.
        if (entity.getType() != EntityType.ARMOR_STAND) {
            PacketContainer headRotationPacket = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Server.ENTITY_HEAD_ROTATION);
            headRotationPacket.getIntegers().write(0, entity.getEntityId());
            // Converts degrees to the packet's 256 steps per turn. For example, 90 → 64, and 270 →
            // 192, which the byte cast stores as -64.
            headRotationPacket.getBytes().write(0, (byte) (angle * 256.0F / 360.0F));
            // Only players returned by PlayerTracker.getNearbyPlayers for a radius of 25 around
            // the entity receive the packet.
            for (Player player : PlayerTracker.getNearbyPlayers(entity.getLocation(), 25)) {
                PacketSender2.sendPacket(player, headRotationPacket);
            }
        }
    }

    @Override
    public float getYHeadRot(org.bukkit.entity.Entity entity) {
        return ((CraftEntity) entity).getHandle().getYHeadRot();
    }

    @Override
    public float getYBodyRot(org.bukkit.entity.Entity entity) {
        // Living entities keep a separate body yaw. Other entities fall back to their plain yaw.
        if (entity instanceof LivingEntity) {
            return ((CraftLivingEntity) entity).getHandle().yBodyRot;
        }
        return ((CraftEntity) entity).getHandle().getYRot();
    }

    @Override
    public void setYBodyRot(org.bukkit.entity.Entity entity, float yaw) {
        ((CraftEntity) entity).getHandle().setYBodyRot(yaw);
    }

    @Override
    public void setInvisible(org.bukkit.entity.Entity entity, boolean invisible) {
        Entity nmsEntity = ((CraftEntity) entity).getHandle();
        nmsEntity.setInvisible(invisible);
        // The flag change is sent to clients right away through broadcastMetadata.
        broadcastMetadata(entity);
    }

    @Override
    public void broadcastMetadata(org.bukkit.entity.Entity entity) {
        Entity nmsEntity = ((CraftEntity) entity).getHandle();
        // The packet carries every non-default data value, not only the ones that just changed.
        ClientboundSetEntityDataPacket packet = new ClientboundSetEntityDataPacket(nmsEntity.getId(), nmsEntity.getEntityData().getNonDefaultValues());
        ((ServerChunkCache) nmsEntity.level().getChunkSource()).chunkMap.broadcast(nmsEntity, packet);
        PacketSender2.getInstance().chunkmapBroadcast(nmsEntity, packet);
    }

    @Override
    public void setStepHeight(org.bukkit.entity.Entity entity, float step) {
        ((CraftLivingEntity) entity).getHandle().getAttribute(Attributes.STEP_HEIGHT).setBaseValue(step);
    }

    @Override
    public void setBoundingBox(org.bukkit.entity.Entity bukkitEntity, double xLength, double y, double zLength) {
        Entity entity = ((CraftEntity) bukkitEntity).getHandle();
        // Centres the box on the entity's X and Z and extends it from the feet upward by y. For
        // example, a location of (10, 64, 10) with xLength 1, y 2, zLength 1 gives (9.5, 64, 9.5)
        // to (10.5, 66, 10.5).
        AABB newBox = new AABB(
                bukkitEntity.getLocation().getX() - xLength / 2,
                bukkitEntity.getLocation().getY(),
                bukkitEntity.getLocation().getZ() - zLength / 2,
                bukkitEntity.getLocation().getX() + xLength / 2,
                bukkitEntity.getLocation().getY() + y,
                bukkitEntity.getLocation().getZ() + zLength / 2
        );
        // Only the current box is replaced. A later position update can rebuild the box from the
        // entity's dimensions.
        entity.setBoundingBox(newBox);
    }

    @Override
    public void setBoundingBox(org.bukkit.entity.Entity bukkitEntity, double xMin, double xMax, double yMin, double yMax, double zMin, double zMax) {
        Entity entity = ((CraftEntity) bukkitEntity).getHandle();
        // The arguments are reordered because AABB takes all three minimums first, then all three
        // maximums.
        AABB newBox = new AABB(xMin, yMin, zMin, xMax, yMax, zMax);
        entity.setBoundingBox(newBox);
    }

    @Override
    public void teleportSameWorld(org.bukkit.entity.Entity bukkitEntity, double x, double y, double z, float yHeadRot, float rot, boolean resetCallback) {
        Entity entity = ((CraftEntity) bukkitEntity).getHandle();
        // With resetCallback set, the level callback is swapped for the no-op one before moving.
        // From then on, moves are not reported to the level through the callback.
        if (resetCallback)
            entity.setLevelCallback(EntityInLevelCallback.NULL);
        // absMoveTo receives yHeadRot as the yaw and rot as the pitch. setYHeadRot then sets the
        // head yaw to the same value.
        entity.absMoveTo(x, y, z, yHeadRot, rot);
        entity.setYHeadRot(yHeadRot);
    }

    @Override
    public void teleportSameWorld(org.bukkit.entity.Entity bukkitEntity, double x, double y, double z) {
        Entity entity = ((CraftEntity) bukkitEntity).getHandle();
        entity.absMoveTo(x, y, z);
    }

    @Override
    public void removeLevelCallback(org.bukkit.entity.Entity bukkitEntity) {
        Entity entity = ((CraftEntity) bukkitEntity).getHandle();
        // The no-op callback stays in place until something assigns another.
        entity.setLevelCallback(EntityInLevelCallback.NULL);
    }

    @Override
    public void setAware(Mob mob, boolean aware) {
        ((CraftMob) mob).getHandle().aware = aware;
    }

    @Override
    public void setHitbox(org.bukkit.entity.Entity entity, float width, float height) {
        // A missing dimensions field is treated as fatal and throws RuntimeException.
        if (hitboxField != null) {
            Entity nmsEntity = ((CraftEntity) entity).getHandle();
            // Replaces the dimensions with fixed ones of the given width and height that keep the
            // current eye height.
            ReflectionUtil.setField(hitboxField, nmsEntity,
                    new EntityDimensions(width, height, nmsEntity.getEyeHeight(), EntityAttachments.createDefault(width, height), true));
            // Setting the position to itself rebuilds the bounding box from the new dimensions.
            nmsEntity.setPos(nmsEntity.position());
        } else {
            throw new RuntimeException("Can't set entity dimensions");
        }
    }

    @Override
    public boolean isCraftMob(org.bukkit.entity.Entity entity) {
        return entity instanceof CraftMob;
    }

    @Override
    public void destroyEntity(Player player, int entityId) {
        // Only this player's client is told to remove the entity; the server-side entity is not
        // touched.
        ClientboundRemoveEntitiesPacket packet = new ClientboundRemoveEntitiesPacket(entityId);
        PacketSender2.getInstance().send(player, packet);
    }

    @Override
    public void destroyEntities(Player player, int... entityIds) {
        // All given ids are removed in one packet, sent to this player only.
        ClientboundRemoveEntitiesPacket packet = new ClientboundRemoveEntitiesPacket(entityIds);
        PacketSender2.getInstance().send(player, packet);
    }

    /**
     * Finds the first method on AbstractArrow that returns ItemStack (index 0). A lookup failure
     * is logged once, and afterwards getProjectileItemStackArrowOrTrident returns null.
     */
    static Method pickupItemMethod = ReflectionUtil.findMethod(AbstractArrow.class, ItemStack.class, 0);

    static {
        if (pickupItemMethod == null) {
            ErrorLog.error("Failed to find AbstractArrow getPickupItem method.");
        }
    }

    @Override
    public org.bukkit.inventory.ItemStack getProjectileItemStackArrowOrTrident(Projectile entity) {
        if (pickupItemMethod == null) {
            return null;
        }
        // Arrows and tridents are read through their AbstractArrow handle; any other projectile,
        // or a failed reflective call, returns null.
        if (((CraftEntity) entity).getHandle() instanceof AbstractArrow arrow) {
            try {
                ItemStack pickupItem = (ItemStack) pickupItemMethod.invoke(arrow);
                // The result is a Bukkit copy of the pickup item.
                return CraftItemStack.asBukkitCopy(pickupItem);
            } catch (IllegalAccessException | InvocationTargetException e) {
                // The failure is only printed, and execution falls through to the null return.
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void broadcastEntityEvent(org.bukkit.entity.Entity bukkitEntity, byte eventId) {
        Entity nmsEntity = ((CraftEntity) bukkitEntity).getHandle();
        // The level sends the event byte to clients for this entity. The server does not otherwise
        // act on it here.
        nmsEntity.level().broadcastEntityEvent(nmsEntity, eventId);
    }

    @Override
    public int spawnGlowingBlock(Location location) {
        ServerLevel world = ((CraftWorld) location.getWorld()).getHandle();
        // The shulker is created but never added to the world. It exists only on the clients that
        // receive the packets below.
        Shulker display = new Shulker(net.minecraft.world.entity.EntityType.SHULKER, world);
        display.setPos(location.getX(), location.getY(), location.getZ());
        display.setInvisible(true);
        display.setNoGravity(true); // Disable gravity
        display.setInvulnerable(true); // Make invulnerable
        display.setDeltaMovement(Vec3.ZERO); // Fix location
        display.setGlowingTag(true);

        // The spawn packet uses the shulker's tracking position and data value 0. Its head yaw is
        // given both as the yaw and as the head yaw.
        ClientboundAddEntityPacket spawnPacket = new ClientboundAddEntityPacket(display.getId(),
                display.getUUID(),
                display.trackingPosition().x(),
                display.trackingPosition().y(),
                display.trackingPosition().z(),
                display.getXRot(),
                display.getYHeadRot(),
                display.getType(),
                0,
                display.getDeltaMovement(),
                display.getYHeadRot());
        // packDirty collects the values set above, including the invisible and glowing flags, so
        // the client displays them.
        List<SynchedEntityData.DataValue<?>> entityData = display.getEntityData().packDirty();
        // Creates data packet
        ClientboundSetEntityDataPacket dataPacket = new ClientboundSetEntityDataPacket(display.getId(), entityData);
        for (ServerPlayer player : world.players()) {
            // Skips players that are too far
            if (player.distanceTo(display) < 128f) {
                // Each nearby player gets the spawn packet before the data packet, so the entity
                // exists before its flags arrive.
                player.connection.send(spawnPacket);
                player.connection.send(dataPacket);
            }
        }
        // The id is returned so the caller can later remove the client-side shulker, for example
        // with destroyEntity.
        return display.getId();
    }

    @Override
    public void hideHealth(Player player, LivingEntity livingEntity) {
        net.minecraft.world.entity.LivingEntity nmsEntity = ((CraftLivingEntity) livingEntity).getHandle();
        // A detached max health of 1 goes only to this player; the entity's own attribute stays.
        AttributeInstance maxHealth = new AttributeInstance(Attributes.MAX_HEALTH, attribute -> {});
        // A base value of 1 gives the client a maximum health of 1 for this entity.
        maxHealth.setBaseValue(1);
        ClientboundUpdateAttributesPacket packet = new ClientboundUpdateAttributesPacket(nmsEntity.getId(),
                List.of(maxHealth));
        // Sent to this one player only.
        PacketSender2.getInstance().send(player, packet);
    }

    @Override
    public void injectVisibilityMetadata(PacketEvent event, boolean isVisible) {
        PacketContainer packetContainer = event.getPacket();

        // The entity is looked up in the receiving player's world. The cast to CraftLivingEntity
        // throws for non-living entities.
        org.bukkit.entity.Entity packetEntity = packetContainer.getEntityModifier(event.getPlayer().getWorld()).read(0);

        net.minecraft.world.entity.LivingEntity entity = ((CraftLivingEntity) packetEntity).getHandle();

        ClientboundSetEntityDataPacket metadataPacket = (ClientboundSetEntityDataPacket) packetContainer.getHandle();
        List<SynchedEntityData.DataValue<?>> synchedEntityData = metadataPacket.packedItems();
        // A packet with no data values is passed through unchanged.
        if (synchedEntityData.isEmpty()) {
            return;
        }
        // Built from the entity's current server-side flags with only the invisible bit changed:
        // set unless isVisible.
        SynchedEntityData.DataValue<?> entityByte = SynchedEntityData.DataValue
                .create(visibilityAccessor, withFlagBit(!isVisible, entity.getEntityData().get(visibilityAccessor), INVISIBLE_INDEX));
        boolean hasInvisibilityMetadata = false;
        // Only the first entry with id 0 is replaced.
        for (int i = 0; i < synchedEntityData.size(); i++) {
            SynchedEntityData.DataValue<?> synchedEntityDatum = synchedEntityData.get(i);
            // An index of zero means entity flags
            if (synchedEntityDatum.id() == 0) {
                try {
                    // Tries to edit the packet's list in place. If the list is unmodifiable, a
                    // copied list goes into a new packet that replaces the one in the event, and
                    // the original packet object is left as it was.
                    synchedEntityData.set(i, entityByte);
                } catch (UnsupportedOperationException ex) {
                    ArrayList<SynchedEntityData.DataValue<?>> modifiableData = new ArrayList<>(metadataPacket.packedItems());
                    modifiableData.set(i, entityByte);
                    event.setPacket(new PacketContainer(packetContainer.getType(), new ClientboundSetEntityDataPacket(metadataPacket.id(), modifiableData)));
                }
                hasInvisibilityMetadata = true;
                break;
            }
        }
        // Add the flags entry if the packet does not contain it
        if (!hasInvisibilityMetadata) {
            // Same in-place attempt and copy fallback as above, this time appending the flags
            // entry.
            try {
                synchedEntityData.add(entityByte);
            } catch (UnsupportedOperationException ex) {
                ArrayList<SynchedEntityData.DataValue<?>> modifiableData = new ArrayList<>(metadataPacket.packedItems());
                modifiableData.add(entityByte);
                event.setPacket(new PacketContainer(packetContainer.getType(), new ClientboundSetEntityDataPacket(metadataPacket.id(), modifiableData)));
            }
        }
    }

    @Override
    public void sendVisibilityPacket(LivingEntity livingEntity, boolean isVisible) {
        net.minecraft.world.entity.LivingEntity nmsEntity = ((CraftLivingEntity) livingEntity).getHandle();
        ClientboundSetEntityDataPacket metadataPacket = new ClientboundSetEntityDataPacket(
                nmsEntity.getId(),
                List.of(SynchedEntityData.DataValue.create(visibilityAccessor,
                        withFlagBit(!isVisible, nmsEntity.getEntityData().get(visibilityAccessor), INVISIBLE_INDEX))));
        // Only observers are sent the packet; the entity's server-side flags stay unchanged.
        PacketSender2.getInstance().chunkmapBroadcast(nmsEntity, metadataPacket);
    }

    // An entity's flags are a bitmask, where each bit represents a different toggle.
    private final static int INVISIBLE_INDEX = 0x05;
    // First EntityDataAccessor declared in Entity, holding the shared flags byte
    EntityDataAccessor<Byte> visibilityAccessor = ReflectionUtil.getStaticFieldValue(Entity.class, EntityDataAccessor.class, 0);

    /**
     * Sets or clears one bit. For example, value 0x01 with enable true and bitFlag 5 gives 0x01 |
     * 0x20 = 0x21, and clearing bit 5 from 0x21 gives 0x01 again.
     */
    private byte withFlagBit(boolean enable, byte value, int bitFlag) {
        return enable ? (byte) (value | (1 << bitFlag)) : (byte) (value & ~(1 << bitFlag));
    }

    @Override
    public void hideEquipments(Player player) {
        ServerPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        // Uses the shared list, so every slot shows as empty.
        ClientboundSetEquipmentPacket packet = new ClientboundSetEquipmentPacket(player.getEntityId(), equipmentList);
        PacketSender2.markPacket(packet, true);
        ((ServerChunkCache) nmsPlayer.level().getChunkSource()).chunkMap.broadcast(nmsPlayer, packet);
        // chunkMap.broadcast reaches the players tracking this player. The player's own connection
        // is sent the packet separately.
        nmsPlayer.connection.send(packet);
    }

    @Override
    public void showEquipments(Player player) {
        ServerPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        List<com.mojang.datafixers.util.Pair<EquipmentSlot, ItemStack>> list = new ArrayList<>();
        // Rebuilds the list from the player's actual item in each slot, undoing hideEquipments for
        // observers and the player alike.
        for (EquipmentSlot value : EquipmentSlot.values()) {
            ItemStack itemBySlot = nmsPlayer.getItemBySlot(value);
            list.add(new com.mojang.datafixers.util.Pair(value, itemBySlot));
        }
        ClientboundSetEquipmentPacket packet = new ClientboundSetEquipmentPacket(player.getEntityId(), list);
        ((ServerChunkCache) nmsPlayer.level().getChunkSource()).chunkMap.broadcast(nmsPlayer, packet);
        nmsPlayer.connection.send(packet);
    }
}
