/*
 * Adapts Bukkit entities to their server handles to change rotation, hitboxes, bounding boxes,
 * position, awareness and visibility, and sends the matching packets through ProtocolLib,
 * PacketSender2 or the level's chunk map. Several features exist only as packets and leave the
 * server entity alone: the invisible glowing shulker, entity removal, hidden equipment and hidden
 * health. Visibility works by rewriting bit 5 of the shared flags byte, either inside an outgoing
 * entity-data packet or in a freshly built one. Static setup at class load prepares the all-air
 * equipment list and the reflected pickup-item method, and instance fields hold the reflected
 * dimensions field and flags accessor.
 */
package compat.nms.v1_20_6;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.mojang.datafixers.util.Pair;

import app.api.EntityNms;
import app.api.ErrorLog;
import app.api.PacketSender2;
import app.api.PlayerTracker;
import app.api.ReflectionUtil;
import app.api.VersionedImpl;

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
import org.bukkit.craftbukkit.v1_20_R4.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R4.entity.CraftArrow;
import org.bukkit.craftbukkit.v1_20_R4.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_20_R4.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_20_R4.entity.CraftMob;
import org.bukkit.craftbukkit.v1_20_R4.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R4.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_20_R4.util.CraftMagicNumbers;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;

@VersionedImpl(type = EntityNms.class, version = Version.v1_20_6)
public class EntityAdapter implements EntityNms {

    @Override
    public void rotate(org.bukkit.entity.Entity entity, float yaw) {
        // Equal yaw returns early, so nothing is sent when nothing changed; the test is exact
        // float equality.
        if ((((CraftEntity) entity).getHandle()).getVisualRotationYInDegrees() == yaw) {
            return;
        }

        ((CraftEntity) entity).getHandle().r(yaw);

        // Armor stands get no head-rotation packet; every other type has one sent to the players
        // PlayerTracker finds within radius 25.
        if (entity.getType() != EntityType.ARMOR_STAND) {
            PacketContainer packet = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Server.ENTITY_HEAD_ROTATION);
            packet.getIntegers().write(0, entity.getEntityId());
            // The angle is packed into 256 steps per turn: 90 gives 64, 180 gives 128, and 270
            // gives 192, which the byte cast wraps to -64, the same angle modulo a full turn.
            packet.getBytes().write(0, (byte) ((yaw * 256.0F) / 360.0F));

            for (Player player : PlayerTracker.getNearbyPlayers(entity.getLocation(), 25)) {
                PacketSender2.sendPacket(player, packet);
            }
        }
    }

    @Override
    public float getYHeadRot(org.bukkit.entity.Entity entity) {
        return ((CraftEntity) entity).getHandle().cs();
    }

    @Override
    public float getYBodyRot(org.bukkit.entity.Entity entity) {
        // Non-living entities have no body rotation field, so their visual yaw is returned
        // instead.
        if (entity instanceof LivingEntity) {
            return ((CraftLivingEntity) entity).getHandle().yBodyRot;
        } else {
            return ((CraftEntity) entity).getHandle().getVisualRotationYInDegrees();
        }
    }

    @Override
    public void setYBodyRot(org.bukkit.entity.Entity entity, float yaw) {
        ((CraftEntity) entity).getHandle().setYBodyRot(yaw);
    }

    @Override
    public void setInvisible(org.bukkit.entity.Entity entity, boolean invisible) {
        ((CraftEntity) entity).getHandle().setInvisible(invisible);

        // Broadcasting right away sends the new flag to clients without waiting for a later
        // update.
        broadcastMetadata(entity);
    }

    @Override
    public void broadcastMetadata(org.bukkit.entity.Entity entity) {
        Entity nmsEntity = ((CraftEntity) entity).getHandle();
        // Only values that differ from their defaults go into the packet, which is handed both to
        // the chunk map's broadcast and to PacketSender2.chunkmapBroadcast.
        ClientboundSetEntityDataPacket packet = new ClientboundSetEntityDataPacket(nmsEntity.al(), nmsEntity.ap().getNonDefaultValues());
        ((ServerChunkCache) nmsEntity.dP().getChunkSource()).chunkMap.broadcast(nmsEntity, packet);
        PacketSender2.getInstance().chunkmapBroadcast(nmsEntity, packet);
    }

    @Override
    public void setStepHeight(org.bukkit.entity.Entity entity, float height) {
        ((CraftLivingEntity) entity).getHandle().getAttribute(Attributes.STEP_HEIGHT).setBaseValue(height);
    }

    @Override
    public void setBoundingBox(org.bukkit.entity.Entity entity, double x, double y, double z) {
        ((CraftEntity) entity).getHandle().setBoundingBox(
                new AABB(
                        entity.getLocation().getX() - x / 2.0, entity.getLocation().getY(), entity.getLocation().getZ() - z / 2.0,
                        entity.getLocation().getX() + x / 2.0, entity.getLocation().getY() + y, entity.getLocation().getZ() + z / 2.0
                )
        );
    }

    @Override
    public void setBoundingBox(org.bukkit.entity.Entity entity, double minX, double maxX, double minY, double maxY, double minZ, double maxZ) {
        ((CraftEntity) entity).getHandle().setBoundingBox(new AABB(minX, minY, minZ, maxX, maxY, maxZ));
    }

    @Override
    public void teleportSameWorld(org.bukkit.entity.Entity entity, double x, double y, double z, float yaw, float pitch, boolean resetCallback) {
        Entity mcEntity = ((CraftEntity) entity).getHandle();

        // With resetCallback the level callback becomes EntityInLevelCallback.NULL before the
        // move, so the position change is reported to that callback instead of the previous one.
        if (resetCallback) {
            mcEntity.setLevelCallback(EntityInLevelCallback.NULL);
        }

        mcEntity.absMoveTo(x, y, z, yaw, pitch);

        // absMoveTo sets yaw and pitch with the position; the head yaw is then set to the same yaw
        // so head and body agree.
        mcEntity.setYHeadRot(yaw);
    }

    @Override
    public void teleportSameWorld(org.bukkit.entity.Entity entity, double x, double y, double z) {
        Entity mcEntity = ((CraftEntity) entity).getHandle();
        // Only the position changes; rotation and head yaw stay as they were.
        mcEntity.absMoveTo(x, y, z);
    }

    @Override
    public void removeLevelCallback(org.bukkit.entity.Entity entity) {
        ((CraftEntity) entity).getHandle().setLevelCallback(EntityInLevelCallback.NULL);
    }

    @Override
    public void setAware(Mob mob, boolean aware) {
        ((CraftMob) mob).getHandle().aware = aware;
    }

    /**
     * Found by type when the adapter is created; if Entity has no EntityDimensions field this
     * stays null and setHitbox throws.
     */
    Field dimensionsField = ReflectionUtil.findFieldOfType(Entity.class, EntityDimensions.class);

    @Override
    public void setHitbox(org.bukkit.entity.Entity entity, float width, float height) {
        if (dimensionsField != null) {
            Entity nmsEntity = ((CraftEntity)entity).getHandle();
            // The current eye height is kept while width and height change, and the final
            // constructor argument true marks the new dimensions as fixed.
            float eyeHeight = nmsEntity.getEyeHeight();
            EntityDimensions newDimensions = new EntityDimensions(width, height, eyeHeight, EntityAttachments.createDefault(width, height), true);
            ReflectionUtil.setField(dimensionsField, nmsEntity, newDimensions);
            nmsEntity.b(nmsEntity.trackingPosition());
        } else
            throw new RuntimeException("Can't set entity dimensions");
    }

    @Override
    public boolean isCraftMob(org.bukkit.entity.Entity bukkitEntity) {
        return bukkitEntity instanceof CraftMob;
    }

    @Override
    public void destroyEntity(Player player, int id) {
        // Only this player's client drops the entity; the server entity and other viewers are
        // untouched.
        ClientboundRemoveEntitiesPacket packet = new ClientboundRemoveEntitiesPacket(new int[]{ id });
        PacketSender2.getInstance().send(player, packet);
    }

    @Override
    public void destroyEntities(Player player, int... ids) {
        // All ids travel in one packet; calling with no ids sends a packet with an empty array.
        ClientboundRemoveEntitiesPacket packet = new ClientboundRemoveEntitiesPacket(ids);
        PacketSender2.getInstance().send(player, packet);
    }

    @Override
    public org.bukkit.inventory.ItemStack getProjectileItemStackArrowOrTrident(org.bukkit.entity.Projectile bukkitProjectile) {
        // Null comes back when the reflected method was not found, when the handle is not an
        // AbstractArrow, or when the reflective call fails after its stack trace is printed.
        if (pickupItemMethod != null) {
            // Arrows and tridents are read through their AbstractArrow handle.
            if (((CraftEntity) bukkitProjectile).getHandle() instanceof AbstractArrow arrow) {
                try {
                    ItemStack projectile = (ItemStack) pickupItemMethod.invoke(arrow);
                    // Returns a Bukkit copy, so changes to it do not reach the projectile's own
                    // item.
                    return CraftItemStack.asBukkitCopy(projectile);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        return null;
    }

    @Override
    public void broadcastEntityEvent(org.bukkit.entity.Entity entity, byte state) {
        Entity nmsEntity = ((CraftEntity) entity).getHandle();
        nmsEntity.dP().broadcastEntityEvent(nmsEntity, state);
    }

    @Override
    public int spawnGlowingBlock(Location location) {
        ServerLevel world = ((CraftWorld) location.getWorld()).getHandle();
        // The shulker is never added to the level; it exists only as the packets built from it.
        Shulker shulker = new Shulker(net.minecraft.world.entity.EntityType.SHULKER, world);
        shulker.setPos(location.getX(), location.getY(), location.getZ());
        shulker.setInvisible(true);
        shulker.setNoGravity(true);
        shulker.setInvulnerable(true);
        shulker.push(Vec3.ZERO);
        shulker.setGlowingTag(true);

        ClientboundAddEntityPacket packet = new ClientboundAddEntityPacket(shulker);
        // packDirty gathers the data values changed by the setters above, so viewers receive the
        // invisible, glowing state together with the spawn.
        List<SynchedEntityData.DataValue<?>> list = shulker.ap().packDirty();
        ClientboundSetEntityDataPacket dataPacket = new ClientboundSetEntityDataPacket(shulker.al(), list);
        for (ServerPlayer nearby : world.players()) {
            // Only players in the same level and closer than 128 get the packets; players who
            // arrive later never see this shulker.
            if (nearby.distanceTo(shulker) < 128) {
                nearby.connection.send(packet);
                nearby.connection.send(dataPacket);
            }
        }

        // The returned value is the one used as the data packet's id, so a caller can later pass
        // it to destroyEntity to remove the shulker from a client.
        return shulker.al();
    }

    // Shared entity flags (data id 0); bit 5 is invisibility.
    EntityDataAccessor<Byte> flagsAccessor = ReflectionUtil.getStaticFieldValue(Entity.class, EntityDataAccessor.class, 0);

    @Override
    public void injectVisibilityMetadata(PacketEvent event, boolean value) {
        PacketContainer packet = event.getPacket();
        // The packet must name a living entity in the receiving player's world, or the cast fails.
        LivingEntity target = (LivingEntity) packet.getEntityModifier(event.getPlayer().getWorld()).read(0);
        net.minecraft.world.entity.LivingEntity entity = ((CraftLivingEntity) target).getHandle();

        ClientboundSetEntityDataPacket dataPacket = (ClientboundSetEntityDataPacket) packet.getHandle();
        List<SynchedEntityData.DataValue<?>> list = dataPacket.packedItems();
        // An empty data packet is left as it is rather than being given a flags entry.
        if (list.isEmpty()) return;

        // Starts from the entity's current flag byte, so only bit 5 changes (set unless value, the
        // visibility, is true) and the other flags stay as they are.
        SynchedEntityData.DataValue<Byte> state = SynchedEntityData.DataValue.create(flagsAccessor, withFlag(!value, entity.ap().get(flagsAccessor), 5));
        for (int i = 0; i < list.size(); i++) {
            SynchedEntityData.DataValue<?> dataValue = list.get(i);
            // Example: flags 0x01 with value false become 0x21, and with value true they stay
            // 0x01; replacing this entry ends the method.
            if (dataValue.id() == 0) {
                try {
                    list.set(i, state);
                } catch (UnsupportedOperationException e) {
                    // Could be immutable list?
                    list = new ArrayList<>(dataPacket.packedItems());
                    list.set(i, state);
                    event.setPacket(new PacketContainer(packet.getType(), new ClientboundSetEntityDataPacket(dataPacket.id(), list)));
                }

                return;
            }
        }

        // Without a flags entry one is appended, to a copy if the list cannot be changed.
        try {
            list.add(state);
        } catch (UnsupportedOperationException e) {
            list = new ArrayList<>(dataPacket.packedItems());
            list.add(state);
            event.setPacket(new PacketContainer(packet.getType(), new ClientboundSetEntityDataPacket(dataPacket.id(), list)));
        }
    }

    @Override
    public void sendVisibilityPacket(LivingEntity target, boolean value) {
        net.minecraft.world.entity.LivingEntity nmsEntity = ((CraftLivingEntity) target).getHandle();
        // Sends a packet holding only the flags entry, computed as in injectVisibilityMetadata,
        // through PacketSender2.chunkmapBroadcast.
        PacketSender2.getInstance().chunkmapBroadcast(nmsEntity, new ClientboundSetEntityDataPacket(nmsEntity.al(), List.of(SynchedEntityData.DataValue.create(flagsAccessor, withFlag(!value, nmsEntity.ap().get(flagsAccessor), 5)))));
    }

    /**
     * Sets or clears one bit: bits 0x21 with bit 5 and value false give 0x01, bits 0x01 with value
     * true give 0x21, and the result is narrowed back to a byte.
     */
    private byte withFlag(boolean value, byte bits, int bit) {
        if (value) {
            return (byte) (bits | 1 << bit);
        } else {
            return (byte) (bits & ~(1 << bit));
        }
    }

    static Method pickupItemMethod;

    /**
     * These initialisers run in text order before the static block, which reads emptyItem while
     * filling equipmentPairs.
     */
    static ItemStack emptyItem = CraftMagicNumbers.getItem(Material.AIR).getDefaultInstance();
    /**
     * One pair per equipment slot, all holding the same air item; hideEquipments reuses this one
     * list on every call.
     */
    static List<Pair<EquipmentSlot, ItemStack>> equipmentPairs = new ArrayList<>();
    static {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            equipmentPairs.add(new Pair(slot, emptyItem));
        }

        // Looked up through ReflectionUtil with ItemStack as the return type and 0 as the last
        // argument; a miss is logged and leaves getProjectileItemStackArrowOrTrident returning
        // null.
        pickupItemMethod = ReflectionUtil.findMethod(AbstractArrow.class, ItemStack.class, 0);
        if (pickupItemMethod == null) {
            ErrorLog.error("Failed to find AbstractArrow getPickupItem method.");
        }
    }

    @Override
    public void hideEquipments(Player player) {
        ServerPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        ClientboundSetEquipmentPacket packet = new ClientboundSetEquipmentPacket(player.getEntityId(), equipmentPairs);
        // Every slot is sent as air, to the players reached by the chunk map broadcast and
        // separately to the player's own connection, after PacketSender2 marks the packet.
        PacketSender2.markPacket(packet, true);
        ((ServerChunkCache) nmsPlayer.dP().getChunkSource()).chunkMap.broadcast(nmsPlayer, packet);
        nmsPlayer.connection.send(packet);
    }

    @Override
    public void showEquipments(Player player) {
        ServerPlayer nmsPlayer = ((CraftPlayer) player).getHandle();

        // The current item in every slot is read back, so the packet restores what viewers saw
        // before hideEquipments.
        List<Pair<EquipmentSlot, ItemStack>> list = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = nmsPlayer.getItemBySlot(slot);
            list.add(new Pair<>(slot, stack));
        }

        ClientboundSetEquipmentPacket packet = new ClientboundSetEquipmentPacket(player.getEntityId(), list);
        ((ServerChunkCache) nmsPlayer.dP().getChunkSource()).chunkMap.broadcast(nmsPlayer, packet);
        nmsPlayer.connection.send(packet);
    }

    @Override
    public void hideHealth(Player player, LivingEntity entity) {
        net.minecraft.world.entity.LivingEntity nmsTarget = ((CraftLivingEntity) entity).getHandle();
        // A detached max-health instance with base 1 and a no-op change listener; it never becomes
        // part of the entity.
        AttributeInstance maxHealth = new AttributeInstance(Attributes.MAX_HEALTH, attribute -> {});
        maxHealth.setBaseValue(1);
        // Only the given player receives the attribute update; the entity's own attribute stays.
        ClientboundUpdateAttributesPacket packet = new ClientboundUpdateAttributesPacket(nmsTarget.al(), List.of(maxHealth));
        PacketSender2.getInstance().send(player, packet);
    }
}
