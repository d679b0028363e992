/*
 * Shows a client-only model to players: an invisible armor stand riding an invisible area effect
 * cloud, with an item in one equipment slot supplying the visible model. Both entities are built
 * server-side in the constructor and are not added to the level here; only their ids and data feed
 * packets that are sent directly. Spawning sends one bundle that holds both entities and the
 * passenger link. Equipment packets carry the model item and are cached per model data value.
 * Pose, fire and movement updates go out as raw buffers when the inherited dirty flags call for
 * them. Rotation is applied to the armor stand and position to the cloud, which carries its
 * passenger.
 */
package adapter.nms.v1_21_1;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.mojang.datafixers.util.Pair;

import app.api.ClientEntity;
import app.api.ErrorLog;
import app.api.PacketIds;
import app.api.PacketSender2;
import app.api.PositionVector;
import app.api.ReflectionUtil;
import app.api.SlotNames;
import app.api.VersionedImpl;
import app.api.Viewer;

import io.netty.buffer.Unpooled;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.Rotations;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundBundlePacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateAttributesPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.CustomModelData;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.enchantments.CraftEnchantment;
import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.Nullable;

@VersionedImpl(type = ClientEntity.class, version = Version.v1_21_1)
public class HealthHidingArmorStand extends ClientEntity<Object, Entity, ClientboundSetEquipmentPacket> {

    private final ArmorStand armorStand;
    private final AreaEffectCloud cloud;
    /**
     * Built once and reused; it removes both the armor stand and the cloud by id in a single
     * packet.
     */
    private final ClientboundRemoveEntitiesPacket removeEntitiesPacket;
    ClientboundBundlePacket bundlePacket;
    /**
     * One-element lists reused on every pose or fire update. The DataItem inside is live, so each
     * send reads its current value.
     */
    private final List<SynchedEntityData.DataItem<?>> poseDataItems;
    private final List<SynchedEntityData.DataItem<?>> flagDataItems;
    /**
     * Right arm pose when the slot is the main hand and head pose for any other slot. setSlotPose
     * writes it, and createSpawnBundle copies it into the entity.
     */
    private final SynchedEntityData.DataItem<Rotations> armorStandPoseItem;
    /**
     * The armor stand's shared entity flags byte, whose accessor is looked up by reflection on
     * Entity; sendUpdateFire toggles its lowest bit.
     */
    private final SynchedEntityData.DataItem<Byte> flagsItem;
    private final EquipmentSlot equipmentSlot;

    public HealthHidingArmorStand(Location location, org.bukkit.inventory.EquipmentSlot slot, boolean hasPlayerSkin, boolean marker) {
        super(location, hasPlayerSkin);
        ServerLevel serverLevel = ((CraftWorld) location.getWorld()).getHandle();

        // Create armor stand
        armorStand = new ArmorStand(serverLevel, location.getX(), location.getY(), location.getZ());

        // Position is read back from the entity after construction.
        armorStandPos = new PositionVector(armorStand.position().x, armorStand.position().y, armorStand.position().z);

        // The armor stand's id is the target of pose, fire, rotation and attribute packets.
        armorstandId = armorStand.getId();

        armorStand.setNoGravity(true);
        armorStand.setCustomNameVisible(false);
        armorStand.setInvisible(true);
        armorStand.setNoBasePlate(true);
        armorStand.setMarker(marker);
        armorStand.setYRot(0);
        armorStand.setXRot(0);

        // Invisible area effect cloud that carries the armor stand as its passenger
        cloud = new AreaEffectCloud(serverLevel, location.getX(), location.getY(), location.getZ());
        // The cloud's id is the target of position packets.
        cloudId = cloud.getId();
        cloudPos = new PositionVector(cloud.position().x, cloud.position().y, cloud.position().z);
        cloud.tickCount = Integer.MIN_VALUE;
        cloud.setDuration(-1);
        cloud.setWaitTime(Integer.MIN_VALUE);
        cloud.setRadius(0);
        // Keeps the cloud's potion and custom effects and replaces only the color, using new
        // Color(0, 0, 0, 0), whose ARGB value is 0 (fully transparent).
        cloud.setPotionContents(new PotionContents(cloud.potionContents.potion(), Optional.of(new Color(0, 0, 0, 0).getRGB()), cloud.potionContents.customEffects()));
        cloud.setInvisible(true);
        // The cloud type's height times 0.75, stored in the inherited field.
        cloudPassengersRidingOffset = cloud.getType().getDimensions().height() * 0.75;

        // Independent copies, so changing one vector does not change the others.
        cloudPosSelf = cloudPos.copy();
        armorPosSelf = armorStandPos.copy();
        cloudPosAll = cloudPos.copy();
        armorPosAll = armorStandPos.copy();

        removeEntitiesPacket = new ClientboundRemoveEntitiesPacket(armorStand.getId(), cloud.getId());
        // Converts the Bukkit slot to its native name and then to a native slot; every equipment
        // packet uses this slot.
        equipmentSlot = EquipmentSlot.byName(SlotNames.toNmsName(slot));

        armorStandPoseItem = armorStand.getEntityData().getItem(equipmentSlot == EquipmentSlot.MAINHAND ? ArmorStand.DATA_RIGHT_ARM_POSE : ArmorStand.DATA_HEAD_POSE);

        flagsItem = armorStand.getEntityData().getItem(ReflectionUtil.getStaticFieldValue(Entity.class, EntityDataAccessor.class, 0));

        poseDataItems = Lists.newArrayList(armorStandPoseItem);
        flagDataItems = Lists.newArrayList(flagsItem);
    }

    @Override
    public Vector getHeadPoseClone() {
        // A new Vector is built on each call, so callers may modify it.
        return new Vector(armorStand.headPose.getX(), armorStand.headPose.getY(), armorStand.headPose.getZ());
    }
    @Override
    public void setSlotPose(float x, float y, float z) {
        Rotations rotations = armorStandPoseItem.getValue();
        // If all three angles are similar to the current ones, nothing changes and poseDirty stays
        // as it was.
        if(isSimilarPose(rotations.getX(), x) && isSimilarPose(rotations.getY(), y) && isSimilarPose(rotations.getZ(), z)) {
            return;
        }
        armorStandPoseItem.setValue(new Rotations(x,y,z));
        // sendUpdatedPosePacket sends the new pose on its next call and then clears this flag.
        poseDirty = true;
    }

    @Override
    public boolean setRotation(float yaw) {
        // When the inherited check rejects the yaw, neither the head rotation nor the body
        // rotation changes.
        if(!super.setRotation(yaw)) return false;
        // Both head and body yaw are stored, so the next spawn bundle carries this rotation.
        armorStand.yHeadRot = yaw;
        armorStand.setYRot(yaw);
        return true;
    }

    private static ClientboundAddEntityPacket createAddEntityPacket(Entity entity, PositionVector pos, double yHeadRot) {
        // Uses the supplied position instead of the entity's own, with data 0 and the entity's
        // current velocity.
        return new ClientboundAddEntityPacket(entity.getId(), entity.getUUID(), pos.x, pos.y, pos.z, entity.getXRot(), entity.getYRot(), entity.getType(), 0, entity.getDeltaMovement(), yHeadRot);
    }

    private ClientboundBundlePacket createSpawnBundle() {
        if(equipmentSlot == EquipmentSlot.MAINHAND) {
            // The data item already holds the latest pose. Writing it back through the entity
            // setter keeps the entity's pose field in step before the non-default values are read.
            armorStand.setRightArmPose(armorStandPoseItem.getValue());
        } else {
            armorStand.setHeadPose(armorStandPoseItem.getValue());
        }
        ClientboundAddEntityPacket armorAddPacket = createAddEntityPacket(armorStand, armorStandPos, armorStand.yHeadRot);
        ClientboundSetEntityDataPacket armorDataPacket = new ClientboundSetEntityDataPacket(armorStand.getId(), armorStand.getEntityData().getNonDefaultValues());

        ClientboundAddEntityPacket cloudAddPacket = createAddEntityPacket(cloud, cloudPos, 0);
        ClientboundSetEntityDataPacket cloudDataPacket = new ClientboundSetEntityDataPacket(cloud.getId(), cloud.getEntityData().getNonDefaultValues());

        // Sets the passenger list directly so the passengers packet names the armor stand. That
        // packet comes last in the bundle, after both entities are added.
        cloud.passengers = ImmutableList.of(armorStand);
        ClientboundSetPassengersPacket passengersPacket = new ClientboundSetPassengersPacket(cloud);

        return new ClientboundBundlePacket(List.of(armorAddPacket, armorDataPacket, cloudAddPacket, cloudDataPacket, passengersPacket));
    }

    @Override
    public void sendSpawnPackets(List<Viewer> viewers) {
        // One bundle is built and shared by every active viewer.
        ClientboundBundlePacket bundlePacket = createSpawnBundle();

        for(int i = 0; i < viewers.size(); i++) {
            Viewer viewer = viewers.get(i);
            if(viewer.isActive()) {
                sendToViewer(viewer, bundlePacket);
            }
        }
    }

    @Override
    public void sendSpawnPackets(Viewer viewer) {
        // Unlike the list version, this does not check isActive.
        sendToViewer(viewer, createSpawnBundle());
    }

    @Override
    public void sendDespawnPacket(Viewer viewer) {
        sendToPlayer(viewer.player,removeEntitiesPacket);
    }

    @Override
    public void sendModel(List<Viewer> viewers, int customModelData) {
        // The packet comes from the cache, so repeated sends of the same value reuse one object.
        ClientboundSetEquipmentPacket packet = getEquipmentPacket(customModelData);
        for(int i = 0; i < viewers.size(); i++) {
            Viewer viewer = viewers.get(i);
            if(viewer.isActive()) {
                sendToPlayer(viewer.player, packet);
            }
        }
    }

    @Override
    public void sendModel(Viewer viewer, int customModelData) {
        ClientboundSetEquipmentPacket packet = getEquipmentPacket(customModelData);
        if (viewer.isActive()) {
            sendToPlayer(viewer.player, packet);
        }
    }

    @Override
    public void sendRedModel(List<Viewer> viewers, int customModelData) {
        // Same as sendModel, but with the red item variant, which has its own cache.
        ClientboundSetEquipmentPacket packet = getRedEquipmentPacket(customModelData);
        for(int i = 0; i < viewers.size(); i++) {
            Viewer viewer = viewers.get(i);
            if(viewer.isActive()) {
                sendToPlayer(viewer.player, packet);
            }
        }
    }

    @Override
    public void sendReplaceSlotItem(@Nullable Player sender, List<Viewer> viewers, org.bukkit.inventory.ItemStack itemStack) {
        // Works on a native copy and strips the name, lore, attribute modifiers, profile and
        // custom data, so only the item's look is sent. The Bukkit stack passed in is not changed.
        net.minecraft.world.item.ItemStack newItemStack = CraftItemStack.asNMSCopy(itemStack);
        newItemStack.remove(DataComponents.ITEM_NAME);
        newItemStack.remove(DataComponents.CUSTOM_NAME);
        newItemStack.remove(DataComponents.LORE);
        newItemStack.remove(DataComponents.ATTRIBUTE_MODIFIERS);
        newItemStack.remove(DataComponents.PROFILE);
        newItemStack.remove(DataComponents.CUSTOM_DATA);
        List<Pair<EquipmentSlot, net.minecraft.world.item.ItemStack>> slots = new ArrayList<>();


        // Only the one configured slot is replaced.
        slots.add(new Pair<>(equipmentSlot, newItemStack));
        ClientboundSetEquipmentPacket equipmentPacket = new ClientboundSetEquipmentPacket(armorStand.getId(), slots);
        for(int i = 0; i < viewers.size(); i++) {
            Viewer viewer = viewers.get(i);
            if(viewer.isActive()) {
                sendToPlayer(viewer.player, equipmentPacket);
            }
        }
    }

    private net.minecraft.world.item.ItemStack createItemStack(int cmd, boolean aggro) {
        // A value of -1 means an empty slot: an air item is returned without custom model data.
        if(cmd == -1) {
            return CraftItemStack.asNMSCopy(new org.bukkit.inventory.ItemStack(Material.AIR));
        }
        net.minecraft.world.item.ItemStack itemStack;
        // A skin is used only when hasPlayerSkin is set and a skin is present; this path ignores
        // aggro, color and enchanted.
        if(hasPlayerSkin && playerSkin != null) {
            itemStack = CraftItemStack.asNMSCopy(getSkullItem(playerSkin));
        } else {
            itemStack = new net.minecraft.world.item.ItemStack(Items.POTION, 1);
            // Aggro items use the fixed potion color 0xFF7E7E instead of the entity's color.
            if(aggro) {
                itemStack.set(DataComponents.POTION_CONTENTS, new PotionContents(PotionContents.EMPTY.potion(), Optional.of(0xFF7E7E), PotionContents.EMPTY.customEffects()));
            } else {
                itemStack.set(DataComponents.POTION_CONTENTS, new PotionContents(PotionContents.EMPTY.potion(), Optional.of(color), PotionContents.EMPTY.customEffects()));
            }

            if(enchanted) {
                // Adds Sharpness at level 1.
                itemStack.enchant(CraftEnchantment.bukkitToMinecraftHolder(Enchantment.SHARPNESS), 1);
            }
        }

        // Applied on both the skull path and the potion path.
        itemStack.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(cmd));
        return itemStack;
    }

    private ClientboundSetEquipmentPacket getRedEquipmentPacket(int customModelData) {
        // Built once per model data value, with aggro set to true, and kept in a cache separate
        // from the normal packets.
        ClientboundSetEquipmentPacket equipmentPacket = cachedRedItemPackets.get(customModelData);
        if(equipmentPacket == null) {
            net.minecraft.world.item.ItemStack newItemStack = createItemStack(customModelData, true);
            List<Pair<EquipmentSlot, net.minecraft.world.item.ItemStack>> slots = new ArrayList<>();
            slots.add(new Pair<>(equipmentSlot, newItemStack));
            equipmentPacket = new ClientboundSetEquipmentPacket(armorStand.getId(), slots);
            cachedRedItemPackets.put(customModelData, equipmentPacket);
        }
        return equipmentPacket;
    }

    private ClientboundSetEquipmentPacket getEquipmentPacket(int customModelData) {

        // Normal counterpart of getRedEquipmentPacket. The packet holds the item created at build
        // time, so a later color or skin change does not alter a packet that is already cached.
        ClientboundSetEquipmentPacket equipmentPacket = cachedItemPackets.get(customModelData);
        if(equipmentPacket == null) {
            net.minecraft.world.item.ItemStack newItemStack = createItemStack(customModelData, false);
            List<Pair<EquipmentSlot, net.minecraft.world.item.ItemStack>> slots = new ArrayList<>();
            slots.add(new Pair<>(equipmentSlot, newItemStack));
            equipmentPacket = new ClientboundSetEquipmentPacket(armorStand.getId(), slots);
            cachedItemPackets.put(customModelData, equipmentPacket);
        }
        return equipmentPacket;
    }

    @Override
    public void sendUpdatedPosePacket(List<Viewer> viewers) {
        // Sends only when forced, or when there are viewers and the pose is dirty. The flag is
        // cleared after the loop even if no viewer was active or accepted data updates.
        if(!forceRender && ((viewers.isEmpty() || !poseDirty))) return;
        sendDataItemsToViewers(viewers, poseDataItems);
        poseDirty = false;
    }


    @Override
    public void sendUpdatedPosRotPacket(boolean onlySelf, @Nullable LivingEntity livingEntity, List<Viewer> viewers) {
        if(!forceRender && (viewers.isEmpty()) && !posDirty && !rotDirty) {
            return;
        } if(onlySelf) {
            // The self path uses the self position copies. sendMovePackets clears only posDirty
            // and leaves rotDirty and prevYRotCompressed as they are.
            sendMovePackets(viewers);
            return;
        }

        // The yaw is compressed once and shared by every viewer.
        byte curYawCompressed = getCompressedAngle(cached_armorStandLoc.getYaw());

        bundlePacket = null;

        for(int i = 0; i < viewers.size(); i++) {
            Viewer viewer = viewers.get(i);
            if(viewer.isActive()) {
                if(viewer.acceptsMoveUpdates()) {
                    // Passes the cloudPos and armorStandPos fields themselves, not the All copies.
                    sendRawMovePackets(viewer, curYawCompressed, cloudPos, armorStandPos);
                }
            }
        }

        // Stores the last sent yaw. Because sendRawMovePackets checks the dirty flags, clearing
        // them here means later calls send no movement packets until a flag is set again.
        prevYRotCompressed = curYawCompressed;
        posDirty = false;
        rotDirty = false;
    }

    public void sendMovePackets(List<Viewer> viewers) {
        handleBypassClientLerp();
        byte curYawCompressed = getCompressedAngle(cached_armorStandLoc.getYaw());

        bundlePacket = null;

        for (int i = 0; i < viewers.size(); i++) {
            Viewer viewer = viewers.get(i);
            if (viewer.isActive()){
                if (viewer.acceptsMoveUpdates()) {
                    sendRawMovePackets(viewer, curYawCompressed, cloudPosSelf, armorPosSelf);
                }
            }
        }

        posDirty = false;
    }
    FriendlyByteBuf createMoveBuffer(boolean withPacketId, int entityID, double x, double y, double z, byte yaw, byte pitch, boolean onGround) {
        // Layout: an optional packet id byte, the entity id as a VarInt, x, y and z as doubles,
        // yaw and pitch as bytes, then onGround. This comes to at most 1 + 5 + 24 + 2 + 1 = 33
        // bytes, so the initial 30-byte capacity may grow.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer(30));
        // When withPacketId is false, the buffer holds only the packet body.
        if(withPacketId) {
            buf.writeByte(PacketIds.TELEPORT_ENTITY);
        }
        buf.writeVarInt(entityID);
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeByte(yaw);
        buf.writeByte(pitch);
        buf.writeBoolean(onGround);
        return buf;
    }
    FriendlyByteBuf createDataBuffer(int entityID, List<SynchedEntityData.DataItem<?>> dataItems) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(new FriendlyByteBuf(Unpooled.buffer(30)), RegistryAccess.EMPTY);

        // Unlike createMoveBuffer, this always writes the packet id.
        buf.writeByte(PacketIds.SET_ENTITY_DATA);
        buf.writeVarInt(entityID);
        writeDataItems(dataItems, buf);
        return buf;
    }

    @Override
    protected void sendRawMovePackets(Viewer viewer, byte curYawCompressed, PositionVector cloudPosAll, PositionVector armorPosAll) {
        if (rotDirty) {
            // Rotation goes to the armor stand with pitch 0, and position goes to the cloud with
            // yaw and pitch 0; the armor stand follows as its passenger. Both are absolute
            // positions, not relative moves.
            FriendlyByteBuf buf = createMoveBuffer(true, armorstandId, armorPosAll.x, armorPosAll.y, armorPosAll.z, curYawCompressed, (byte) 0, false);
            sendRawToPlayer(viewer.player, buf);
        }
        if(posDirty) {
            FriendlyByteBuf buf = createMoveBuffer(true, cloudId, cloudPosAll.x, cloudPosAll.y, cloudPosAll.z, (byte) 0, (byte) 0, false);
            sendRawToPlayer(viewer.player, buf);
        }
    }

    @Override
    public void sendUpdateFire(List<Viewer> viewers) {
        if(viewers.isEmpty()) return;

        if(isOnFire) {
            // The lowest bit is set for fire: a flags value of 4 becomes 5, and clearing it turns
            // 5 back into 4, with the other bits unchanged.
            flagsItem.setValue((byte) (flagsItem.getValue() | 1));
        } else {
            flagsItem.setValue((byte) (flagsItem.getValue() & ~1));
        }

        // The flags are sent even when the fire state did not change.
        sendDataItemsToViewers(viewers, flagDataItems);
    }

    private void sendDataItemsToViewers(List<Viewer> viewers, List<SynchedEntityData.DataItem<?>> dataItems) {
        for (int i = 0; i < viewers.size(); i++) {
            Viewer viewer = viewers.get(i);

            if (viewer.isActive()){
                if(viewer.acceptsDataUpdates()) {
                    // This sends to the armor stand's id for the flags list too, because
                    // flagsItem was read from the armor stand's data.
                    sendRawToPlayer(viewer.player, createDataBuffer(armorstandId, dataItems));
                }
            }
        }
    }

    @Override
    public void hideHealth(Player player) {
        // Sets the server-side armor stand's max health base to 1.0 and sends its syncable
        // attributes to this one player only.
        armorStand.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1.0D);
        ClientboundUpdateAttributesPacket packet = new ClientboundUpdateAttributesPacket(armorstandId, armorStand.getAttributes().getSyncableAttributes());
        sendToPlayer(player, packet);

    }

    public void sendToViewer(Viewer viewer, Packet<?> packet) {
        PacketSender2.getInstance().send(viewer.player, packet);
    }

    public void sendToPlayer(Player player, Packet<?> packet) {
        PacketSender2.getInstance().send(player, packet);
    }

    public void sendRawToPlayer(Player player, FriendlyByteBuf buf) {
        // The buffer already starts with the packet id written by createMoveBuffer or
        // createDataBuffer.
        PacketSender2.sendRaw(player, buf);
    }
    public void writeDataItems(List<SynchedEntityData.DataItem<?>> entries, RegistryFriendlyByteBuf output) {
        for(SynchedEntityData.DataItem entry : entries) {
            // Each item is written as a DataValue with its accessor id, serializer and current
            // value, so the client receives the values as they are at send time.
            SynchedEntityData.DataValue value = new SynchedEntityData.DataValue(entry.getAccessor().id(), entry.getAccessor().serializer(), entry.getValue());
            value.write(output);
        }

        // end-of-metadata marker
        output.writeByte(255);
    }

    private void logPacketClass(Packet<?> packet) {
        // Logs the packet class at debug level, and for a bundle also logs each sub-packet class
        // in order.
        ErrorLog.debug(packet.getClass().getName());
        if(packet instanceof ClientboundBundlePacket bundlePacket) {
            for(var p : bundlePacket.subPackets()) {
                ErrorLog.debug(p.getClass().getName());
            }
        }
    }


    @Override
    public void sendPacket(Player player, Object packetObject) {
        // Throws ClassCastException when the object is not a native packet.
        Packet<?> packet = (Packet<?>) packetObject;
        sendToPlayer(player, packet);
    }

}
