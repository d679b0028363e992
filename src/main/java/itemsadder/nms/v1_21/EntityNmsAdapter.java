/*
 * Drives entity appearance and movement on a 1.21 server, working on the server-side entity
 * handles and on raw packets. Some methods change real server state: rotation, bounding boxes,
 * hitbox dimensions, position and awareness. Others only alter what clients see: removal packets,
 * a packet-only glowing shulker, a fake max health, invisibility flags and blank equipment. The
 * shared flags byte is read through flagsAccessor, and withFlagBit toggles its bit 5 for both
 * injected and freshly sent metadata. Packets go out through PacketSender2, ProtocolLibrary, or
 * the chunk map's broadcast to players tracking the entity.
 */
package itemsadder.nms.v1_21;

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

@VersionedImpl(type = EntityNms.class, version = Version.v1_21)
public class EntityNmsAdapter implements EntityNms {

    /**
     * One air item, and a list pairing every equipment slot with it, are built at class load.
     * hideEquipments sends this shared list as it is.
     */
    static ItemStack emptyItem = CraftMagicNumbers.getItem(Material.AIR).getDefaultInstance();
    static List<Pair<EquipmentSlot, ItemStack>> equipmentList;
    static {
        equipmentList = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            equipmentList.add(new Pair<>(slot, emptyItem));
        }
    }

    /** Rotate the entity to the specified yaw and send the head rotation to nearby players */
    @Override
    public void rotate(final org.bukkit.entity.Entity entity, final float yaw) {
        // Returning on an equal yaw avoids resending the same head rotation.
        if (((CraftEntity) entity).getHandle().getYRot() == yaw) return;
        ((CraftEntity) entity).getHandle().setYRot(yaw);
        // Armor stands get only the server-side yaw; other entities also get a head-rotation
        // packet.
        if (entity.getType() != EntityType.ARMOR_STAND) {
            PacketContainer head = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Server.ENTITY_HEAD_ROTATION);
            head.getIntegers().write(0, entity.getEntityId());
            // Degrees become a byte angle of 256 steps per turn. For example, 90 gives 90 * 256 /
            // 360 = 64, and 270 gives 192, which casts to the signed byte -64.
            head.getBytes().write(0, (byte) (yaw * 256.0F / 360.0F));
            for (Player viewer : PlayerTracker.getNearbyPlayers(entity.getLocation(), 25)) {
                PacketSender2.sendPacket(viewer, head);
            }
        }
    }

    @Override
    public float getYHeadRot(final org.bukkit.entity.Entity entity) {
        return ((CraftEntity) entity).getHandle().getYHeadRot();
    }

    @Override
    public float getYBodyRot(final org.bukkit.entity.Entity entity) {
        // Living entities keep a body yaw separate from their facing; other entities have none, so
        // their yaw is returned instead.
        if (entity instanceof LivingEntity) {
            return ((CraftLivingEntity) entity).getHandle().yBodyRot;
        }

        return ((CraftEntity) entity).getHandle().getYRot();
    }

    @Override
    public void setYBodyRot(final org.bukkit.entity.Entity entity, final float yaw) {
        ((CraftEntity) entity).getHandle().setYBodyRot(yaw);
    }

    @Override
    public void setInvisible(final org.bukkit.entity.Entity entity, final boolean invisible) {
        ((CraftEntity) entity).getHandle().setInvisible(invisible);
        broadcastMetadata(entity);
    }

    @Override
    public void broadcastMetadata(final org.bukkit.entity.Entity entity) {
        net.minecraft.world.entity.Entity nmsEntity = ((CraftEntity) entity).getHandle();
        // Only values that differ from their defaults are sent. The packet goes through the chunk
        // map to players tracking the entity, and is then passed to PacketSender2's
        // chunkmapBroadcast as well.
        final ClientboundSetEntityDataPacket packet = new ClientboundSetEntityDataPacket(nmsEntity.getId(), nmsEntity.getEntityData().getNonDefaultValues());
        ((ServerChunkCache) nmsEntity.level().getChunkSource()).chunkMap.broadcast(nmsEntity,packet);
        PacketSender2.getInstance().chunkmapBroadcast(nmsEntity, packet);
    }

    /**
     * Casts to a living entity and sets the base value of its step-height attribute, so attribute
     * modifiers still apply on top.
     */
    @Override
    public void setStepHeight(final org.bukkit.entity.Entity entity, final float stepHeight) {
        ((CraftLivingEntity) entity).getHandle().getAttribute(Attributes.STEP_HEIGHT).setBaseValue(stepHeight);
    }

    /**
     * yHeight is the vertical extent and the box starts at the entity's feet. X and Z are centred,
     * so width 1 at x=10 spans 9.5 to 10.5.
     */
    @Override
    public void setBoundingBox(final org.bukkit.entity.Entity entity, final double xWidth, final double yHeight, final double zWidth) {
        ((CraftEntity) entity).getHandle().setBoundingBox(new AABB(entity.getLocation().getX() - xWidth / 2.0D, entity.getLocation().getY(), entity.getLocation().getZ() - zWidth / 2.0D, entity.getLocation().getX() + xWidth / 2.0D, entity.getLocation().getY() + yHeight, entity.getLocation().getZ() + zWidth / 2.0D));
    }

    /**
     * The arguments come paired per axis (x1, x2, y1, ...), but AABB takes one full corner and
     * then the other, so they are reordered here. AABB itself sorts each axis into min and max.
     */
    @Override
    public void setBoundingBox(final org.bukkit.entity.Entity entity, final double x1, final double x2, final double y1, final double y2, final double z1, final double z2) {
        ((CraftEntity) entity).getHandle().setBoundingBox(new AABB(x1, y1, z1, x2, y2, z2));
    }
    
    @Override
    public void teleportSameWorld(final org.bukkit.entity.Entity entity, final double x, final double y, final double z, final float yaw, final float pitch,
        boolean removeFromCurrentChunk) {
        final net.minecraft.world.entity.Entity nmsEntity = ((CraftEntity) entity).getHandle();
        // With the level callback set to NULL, the move is no longer reported to the level, so the
        // entity is not shifted between entity sections.
        if(removeFromCurrentChunk) nmsEntity.setLevelCallback(EntityInLevelCallback.NULL);
        nmsEntity.absMoveTo(x, y, z, yaw, pitch);
        // absMoveTo sets yaw and pitch but not the head, so the head is turned to match.
        nmsEntity.setYHeadRot(yaw);
    }

    @Override
    public void teleportSameWorld(final org.bukkit.entity.Entity entity, final double x, final double y, final double z) {
        final net.minecraft.world.entity.Entity nmsEntity = ((CraftEntity) entity).getHandle();
        // Only the position changes; rotation and the level callback stay as they are.
        nmsEntity.absMoveTo(x,y,z);
    }

    @Override
    public void removeLevelCallback(org.bukkit.entity.Entity entity) {
        final net.minecraft.world.entity.Entity nmsEntity = ((CraftEntity) entity).getHandle();
        nmsEntity.setLevelCallback(EntityInLevelCallback.NULL);
    }

    @Override
    public void setAware(Mob bukkitEntity, boolean isAware) {
        net.minecraft.world.entity.Mob handle = ((CraftMob) bukkitEntity).getHandle();
        handle.aware = isAware;
    }

    /**
     * ReflectionUtil finds this as the Entity field whose type is EntityDimensions. When it is
     * null, setHitbox throws instead of resizing.
     */
    Field dimensionsField = ReflectionUtil.findFieldOfType(net.minecraft.world.entity.Entity.class, EntityDimensions.class);

    @Override
    public void setHitbox(org.bukkit.entity.Entity bukkitEntity, float width, float height) {

        if (dimensionsField != null) {
            net.minecraft.world.entity.Entity nmsEntity = ((CraftEntity) bukkitEntity).getHandle();
            // The new dimensions keep the entity's current eye height and use default attachments
            // for the new size. They are marked fixed, so they don't scale with the entity.
            ReflectionUtil.setField(dimensionsField, nmsEntity, new EntityDimensions(width, height, nmsEntity.getEyeHeight(), EntityAttachments.createDefault(width, height), true));
            // Setting the same position again rebuilds the bounding box from the new dimensions.
            nmsEntity.setPos(nmsEntity.position());
            return;
        }
        throw new RuntimeException("Can't set entity dimensions");
    }

    @Override
    public boolean isCraftMob(org.bukkit.entity.Entity entity) {
        return entity instanceof CraftMob;
    }

    @Override
    public void destroyEntity(Player bukkitPlayer, int entityId) {
        // Removes the entity only on this player's client; the server entity is untouched.
        ClientboundRemoveEntitiesPacket packet = new ClientboundRemoveEntitiesPacket(entityId);
        PacketSender2.getInstance().send(bukkitPlayer, packet);
    }

    @Override
    public void destroyEntities(Player bukkitPlayer, int... entityIds) {
        ClientboundRemoveEntitiesPacket packet = new ClientboundRemoveEntitiesPacket(entityIds);
        PacketSender2.getInstance().send(bukkitPlayer, packet);
    }

    /**
     * Looked up once at class load through ReflectionUtil on AbstractArrow, with return type
     * ItemStack and index 0. A failed lookup logs one warning and makes
     * getProjectileItemStackArrowOrTrident return null.
     */
    static Method pickupItemMethod =
            ReflectionUtil.findMethod(AbstractArrow.class, ItemStack.class, 0);
    static {
        if (pickupItemMethod == null) {
            ErrorLog.warn("Failed to find AbstractArrow getPickupItem method.");
        }
    }
    @Override
    public org.bukkit.inventory.ItemStack getProjectileItemStackArrowOrTrident(Projectile bukkitEntity) {
        if (pickupItemMethod == null) return null;
        // Arrows and tridents are read through their AbstractArrow handle; any other projectile
        // returns null.
        if (((CraftEntity) bukkitEntity).getHandle() instanceof AbstractArrow nmsArrow) {
            try {
                Object pickupItem = pickupItemMethod.invoke(nmsArrow);
                // The item is returned as a Bukkit copy, so editing it doesn't change the
                // projectile. A failed invocation prints the trace and falls through to null.
                return CraftItemStack.asBukkitCopy((ItemStack) pickupItem);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void broadcastEntityEvent(org.bukkit.entity.Entity bukkitEntity, byte event) {
        net.minecraft.world.entity.Entity nmsEntity = ((CraftEntity) bukkitEntity).getHandle();
        // The level sends the event byte to players tracking the entity, and to the entity itself
        // when it is a player.
        nmsEntity.level().broadcastEntityEvent(nmsEntity, event);
    }

    @Override
    public int spawnGlowingBlock(Location location) {
        ServerLevel level = ((CraftWorld) location.getWorld()).getHandle();
        // The shulker is built only to create packets and is never added to the level, so it
        // exists only on clients. Its construction assigns the entity id returned at the end.
        Shulker shulker = new Shulker(net.minecraft.world.entity.EntityType.SHULKER, level);
        shulker.setPos(location.getX(), location.getY(), location.getZ());
        shulker.setInvisible(true);
        shulker.setNoGravity(true);
        shulker.setInvulnerable(true);
        shulker.setDeltaMovement(Vec3.ZERO);
        shulker.setGlowingTag(true);

        ClientboundAddEntityPacket spawnPacket = new ClientboundAddEntityPacket(
                shulker.getId(), shulker.getUUID(), shulker.trackingPosition().x(), shulker.trackingPosition().y(), shulker.trackingPosition().z(),
                shulker.getXRot(), shulker.getYHeadRot(), shulker.getType(), 0, shulker.getDeltaMovement(), shulker.getYHeadRot());

        // packDirty gathers the data values changed by the setters above, such as the invisible,
        // glowing and no-gravity values, so the metadata packet carries them.
        List<SynchedEntityData.DataValue<?>> dirtyData = shulker.getEntityData().packDirty();
        ClientboundSetEntityDataPacket metaPacket = new ClientboundSetEntityDataPacket(shulker.getId(), dirtyData);

        for (ServerPlayer otherPlayer : level.players()) {
            // Only players in the same level closer than 128 blocks receive the packets; others
            // never see the shulker.
            if (otherPlayer.distanceTo(shulker) < 128) {
                otherPlayer.connection.send(spawnPacket);
                otherPlayer.connection.send(metaPacket);
            }
        }

        // Callers need this id to remove the shulker later, for example with destroyEntity.
        return shulker.getId();
    }

    @Override
    public void hideHealth(Player bukkitPlayer, LivingEntity bukkitEntity) {
        net.minecraft.world.entity.LivingEntity nmsEntity = ((CraftLivingEntity) bukkitEntity).getHandle();
        // A detached max health of 1 goes only to bukkitPlayer; the entity's own attribute stays.
        AttributeInstance maxHealth = new AttributeInstance(Attributes.MAX_HEALTH, attribute -> {});
        // Setting the base value calls only the no-op callback, so nothing else is notified of the
        // change.
        maxHealth.setBaseValue(1);
        ClientboundUpdateAttributesPacket packet = new ClientboundUpdateAttributesPacket(nmsEntity.getId(), List.of(maxHealth));
        PacketSender2.getInstance().send(bukkitPlayer, packet);
    }

    /**
     * ReflectionUtil reads this as the first static EntityDataAccessor on Entity. The code treats
     * it as the shared flags byte, and injectVisibilityMetadata searches for its data id 0.
     */
    EntityDataAccessor<Byte> flagsAccessor = ReflectionUtil.getStaticFieldValue(net.minecraft.world.entity.Entity.class, EntityDataAccessor.class, 0);
    @Override
    public void injectVisibilityMetadata(PacketEvent event, boolean visible) {
        PacketContainer packet = event.getPacket();
        // The entity is read from the outgoing packet and must be a living entity in the receiving
        // player's world.
        CraftLivingEntity entity  = ((CraftLivingEntity)packet.getEntityModifier(event.getPlayer().getWorld()).read(0));
        net.minecraft.world.entity.LivingEntity nmsEntity = entity.getHandle();

        ClientboundSetEntityDataPacket setDataPacket = (ClientboundSetEntityDataPacket)  packet.getHandle();
        List<SynchedEntityData.DataValue<?>> dataItems = setDataPacket.packedItems();

        // An empty value list is left as it is, so no flags entry is added.
        if (dataItems.isEmpty()) {
            return;
        }
        // Other flag bits come from the entity's current server state, not from the packet. Bit 5
        // is cleared when visible is true and set otherwise.
        SynchedEntityData.DataValue invisibleTag = SynchedEntityData.DataValue.create(flagsAccessor,
                withFlagBit(!visible, nmsEntity.getEntityData().get(flagsAccessor), 5));

        // If the packet already carries data id 0, that entry is replaced. For example, server
        // flags 0x01 with visible false become 0x21.
        for (int i = 0; i < dataItems.size(); i++) {
            SynchedEntityData.DataValue<?> dataItem = dataItems.get(i);
            if (dataItem.id() == 0) {
                try {
                    // Mutable packet
                    dataItems.set(i, invisibleTag);
                } catch (UnsupportedOperationException ex) {
                    // Fall back to using a modified copy
                    dataItems = new ArrayList<>(setDataPacket.packedItems());
                    dataItems.set(i, invisibleTag);
                    // The copy leaves the original packet untouched, so a new packet with the same
                    // entity id replaces it in the event.
                    event.setPacket(new PacketContainer(packet.getType(), new ClientboundSetEntityDataPacket(setDataPacket.id(), dataItems)));
                }
                return;
            }
        }
        // No flags entry was found, so one is appended, again falling back to a copied packet when
        // the list is immutable.
        try {
            dataItems.add(invisibleTag);
        } catch (UnsupportedOperationException ex) {
            dataItems = new ArrayList<>(setDataPacket.packedItems());
            dataItems.add(invisibleTag);
            event.setPacket(new PacketContainer(packet.getType(), new ClientboundSetEntityDataPacket(setDataPacket.id(), dataItems)));
        }
    }

    @Override
    public void sendVisibilityPacket(LivingEntity bukkitEntity, boolean visible) {
        net.minecraft.world.entity.LivingEntity nmsEntity = ((CraftLivingEntity) bukkitEntity).getHandle();

        // Sends only the flags value, built from the entity's current server state, to players
        // tracking the entity through PacketSender2.
        PacketSender2.getInstance().chunkmapBroadcast(nmsEntity, new ClientboundSetEntityDataPacket(
                nmsEntity.getId(), List.of(SynchedEntityData.DataValue.create(flagsAccessor, withFlagBit(!visible, nmsEntity.getEntityData().get(flagsAccessor), 5)))));

    }

    /**
     * Sets or clears one bit, and the int result is cast back to a byte. For example, flags 0x21
     * with flag 5 cleared gives 0x21 & ~0x20 = 0x01.
     */
    private byte withFlagBit(boolean enabled, byte flags, int flag) {
        if (enabled) {
            return (byte) (flags | 1 << flag);
        } else {
            return (byte) (flags & ~(1 << flag));
        }
    }


    @Override
    public void hideEquipments(Player bukkitPlayer) {
        ServerPlayer nmsPlayer = ((CraftPlayer)bukkitPlayer).getHandle();

        // The shared list pairs every slot with air, so viewers see the player with nothing
        // equipped while the real items stay on the server.
        ClientboundSetEquipmentPacket packet =
                new ClientboundSetEquipmentPacket(bukkitPlayer.getEntityId(), equipmentList);
        PacketSender2.markPacket(packet, true);
        ((ServerChunkCache)nmsPlayer.level().getChunkSource()).chunkMap.broadcast(nmsPlayer, packet);
        // The chunk-map broadcast reaches players tracking this one but not the player itself, so
        // the packet is also sent to its own connection.
        nmsPlayer.connection.send(packet);
    }

    @Override
    public void showEquipments(Player bukkitPlayer) {
        ServerPlayer nmsPlayer = ((CraftPlayer)bukkitPlayer).getHandle();

        List<Pair<EquipmentSlot, ItemStack>> pairList = new ArrayList<>();
        // Reads the real item in every slot, so viewers see the actual equipment again; unlike in
        // hideEquipments, this packet is not marked.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack nmsItem = nmsPlayer.getItemBySlot(slot);
            pairList.add(new Pair<>(slot, nmsItem));
        }

        ClientboundSetEquipmentPacket packet =
                new ClientboundSetEquipmentPacket(bukkitPlayer.getEntityId(), pairList);
        ((ServerChunkCache)nmsPlayer.level().getChunkSource()).chunkMap.broadcast(nmsPlayer, packet);
        nmsPlayer.connection.send(packet);
    }
}
