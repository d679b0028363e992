/*
 * Shows players a hologram that exists only on their clients: an invisible, gravity-free armor
 * stand riding an invisible zero-radius area effect cloud, with one equipment slot holding an item
 * that carries custom model data. The constructor builds both entities and records their ids and
 * positions. createBundlePacket turns their state into one spawn bundle, and the send methods push
 * add, equipment, pose, fire, move and remove packets to active Viewers through PacketSender2.
 * Pose and fire changes are written into DataItems shared with the armor stand's entity data and
 * sent as hand-built buffers. Moves are sent as raw teleport buffers, gated by the posDirty and
 * rotDirty flags.
 */
package itemsadder.nms.v1_21;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.mojang.datafixers.util.Pair;

import app.api.Viewer;
import app.api.VersionedImpl;
import app.api.ReflectionUtil;
import app.api.SlotNames;
import app.api.ClientEntity;
import app.api.PacketSender2;
import app.api.PacketIds;
import app.api.ErrorLog;
import app.api.PositionVector;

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
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.Nullable;

@VersionedImpl(version = Version.v1_21, type = ClientEntity.class)
public class ArmorStandHologram extends ClientEntity<Object, Entity, ClientboundSetEquipmentPacket> {

    /**
     * Server-side stand that is never ticked here. It carries the item and its pose, and its
     * entity data is the source of every data packet sent for it.
     */
    private final ArmorStand armorStand;
    /**
     * Vehicle for the armor stand. Position moves are sent for the cloud, and rotation moves are
     * sent for the stand.
     */
    private final AreaEffectCloud areaCloud;

    /**
     * Names both entity ids and is built once, so every despawn reuses the same packet.
     */
    private final ClientboundRemoveEntitiesPacket removeEntitiesPacket;
    ClientboundBundlePacket bundlePacket;

    /**
     * Single-element lists wrap poseItem and flagsItem, so sendDataPackets writes just that one
     * value instead of the stand's whole entity data.
     */
    private final List<SynchedEntityData.DataItem<?>> poseDataItems;
    private final List<SynchedEntityData.DataItem<?>> fireDataItems;
    /**
     * The live item inside the stand's entity data: the right-arm pose for MAINHAND and the head
     * pose for any other slot. setSlotPose writes into it, and later spawn bundles read it back.
     */
    private final SynchedEntityData.DataItem<Rotations> poseItem;
    /**
     * The Byte item whose accessor is the EntityDataAccessor static field of Entity at index 0, as
     * found by ReflectionUtil. sendUpdateFire sets or clears its 0x01 bit.
     */
    private final SynchedEntityData.DataItem<Byte> flagsItem;

    /**
     * Converted from the Bukkit slot through the SlotNames name mapping. It decides both the slot
     * every equipment packet fills and which pose accessor poseItem uses.
     */
    private final EquipmentSlot equipmentSlot;

    /**
     * The location's world must be a CraftWorld, because the cast is needed to reach the
     * ServerLevel that the entities are created in.
     */
    public ArmorStandHologram(Location location, org.bukkit.inventory.EquipmentSlot equipmentSlot, boolean hasPlayerSkin, boolean marker) {
        super(location, hasPlayerSkin);
        ServerLevel level = ((CraftWorld) location.getWorld()).getHandle();
        this.armorStand = new ArmorStand(level, location.getX(), location.getY(), location.getZ());
        // The position is read back from the entity rather than the Location, so the tracked
        // vector matches what the entity stored.
        this.armorStandPos = new PositionVector(this.armorStand.position().x, this.armorStand.position().y, this.armorStand.position().z);
        this.armorstandId = this.armorStand.getId();
        this.armorStand.setNoGravity(true);
        this.armorStand.setCustomNameVisible(false);
        this.armorStand.setInvisible(true);
        this.armorStand.setNoBasePlate(true);
        // A marker stand has no hitbox.
        this.armorStand.setMarker(marker);
        // Yaw and pitch start at zero; setRotation is the only place here that changes the yaw
        // afterwards.
        this.armorStand.setYRot(0);
        this.armorStand.setXRot(0);

        this.areaCloud = new AreaEffectCloud(level, location.getX(), location.getY(), location.getZ());
        this.cloudId = this.areaCloud.getId();
        this.cloudPos = new PositionVector(this.areaCloud.position().x, this.areaCloud.position().y, this.areaCloud.position().z);
        this.areaCloud.tickCount = Integer.MIN_VALUE;
        this.areaCloud.setDuration(-1);
        this.areaCloud.setWaitTime(Integer.MIN_VALUE);
        // The cloud's colour comes from new Color(0, 0, 0, 0).getRGB(), which is 0: alpha, red,
        // green and blue are all zero.
        this.areaCloud.setRadius(0F);
        this.areaCloud.setPotionContents(new PotionContents(
                this.areaCloud.potionContents.potion(),
                Optional.of(new Color(0, 0, 0,0).getRGB()),
                this.areaCloud.potionContents.customEffects()
        ));
        this.areaCloud.setInvisible(true);
        // Three quarters of the cloud type's height. For example, a height of 0.5 gives 0.375.
        this.cloudPassengersRidingOffset = this.areaCloud.getType().getDimensions().height() * 0.75;

        // The Self and All vectors are seeded from the base positions. sendPositionToAll sends the
        // Self pair, and sendUpdatedPosRotPacket sends the base pair.
        this.cloudPosSelf = this.cloudPos.copy();
        this.armorPosSelf = this.armorStandPos.copy();
        this.cloudPosAll = this.cloudPos.copy();
        this.armorPosAll = this.armorStandPos.copy();

        this.removeEntitiesPacket = new ClientboundRemoveEntitiesPacket(this.armorStand.getId(), this.areaCloud.getId());
        this.equipmentSlot = EquipmentSlot.byName(SlotNames.toNmsName(equipmentSlot));

        poseItem = armorStand.getEntityData().getItem(this.equipmentSlot == EquipmentSlot.MAINHAND ? ArmorStand.DATA_RIGHT_ARM_POSE : ArmorStand.DATA_HEAD_POSE);
        flagsItem = armorStand.getEntityData().getItem(ReflectionUtil.getStaticFieldValue(Entity.class, EntityDataAccessor.class, 0));
        poseDataItems = Lists.newArrayList(poseItem);
        fireDataItems = Lists.newArrayList(flagsItem);
    }

    @Override
    public Vector getHeadPoseClone() {
        // For slots other than MAINHAND, headPose only catches up with poseItem when
        // createBundlePacket copies the pose back onto the stand. Between spawns, this can return
        // an older pose than the one last set.
        Rotations pose = armorStand.headPose;
        return new Vector(pose.getX(), pose.getY(), pose.getZ());
    }

    @Override
    public void setSlotPose(float x, float y, float z) {
        // isSimilarPose is checked on each axis. Only when at least one axis differs is the value
        // replaced and poseDirty set, so repeated equal poses cause no packet. The new value lives
        // in the stand's own entity data, so later spawn bundles include it too.
        Rotations original = poseItem.getValue();

        if (isSimilarPose(original.getX(), x) && isSimilarPose(original.getY(), y) && isSimilarPose(original.getZ(), z))
            return;

        poseItem.setValue(new Rotations(x, y, z));
        this.poseDirty = true;
    }

    @Override
    public boolean setRotation(float rotation) {
        // The base class decides whether the rotation is taken. Only then are the stand's head and
        // body yaw updated, and those are what spawn packets and yHeadRot read.
        if (!super.setRotation(rotation)) return false;
        armorStand.yHeadRot = rotation;
        armorStand.setYRot(rotation);
        return true;
    }

    /**
     * The position comes from the given vector rather than the entity, so spawns use the tracked
     * positions. The last argument becomes the head yaw, and the data value is 0.
     */
    private static ClientboundAddEntityPacket createAddEntityPacket(Entity entity, PositionVector positionVector, double yRot) {
        return new ClientboundAddEntityPacket(entity.getId(), entity.getUUID(), positionVector.x, positionVector.y, positionVector.z, entity.getXRot(), entity.getYRot(), entity.getType(), 0, entity.getDeltaMovement(), yRot);
    }

    /**
     * The pose is copied onto the stand first, so its non-default values carry the current pose.
     * The order is armor stand add, its data, cloud add, its data, then passengers, so both ids
     * are known before the riding link is sent.
     */
    private ClientboundBundlePacket createBundlePacket() {
        if (this.equipmentSlot == EquipmentSlot.MAINHAND)
            this.armorStand.setRightArmPose(this.poseItem.getValue());
        else
            this.armorStand.setHeadPose(this.poseItem.getValue());

        ClientboundAddEntityPacket armorStandPacket = createAddEntityPacket(this.armorStand, this.armorStandPos, this.armorStand.yHeadRot);
        ClientboundSetEntityDataPacket armorStandDataPacket = new ClientboundSetEntityDataPacket(
                this.armorStand.getId(),
                this.armorStand.getEntityData().getNonDefaultValues());
        ClientboundAddEntityPacket cloudPacket = createAddEntityPacket(this.areaCloud, this.cloudPos, 0);
        ClientboundSetEntityDataPacket cloudDataPacket = new ClientboundSetEntityDataPacket(
                this.areaCloud.getId(),
                this.areaCloud.getEntityData().getNonDefaultValues());

        // The cloud's passenger list is replaced with just the stand, so the passengers packet
        // names only the stand's id.
        this.areaCloud.passengers = ImmutableList.of(this.armorStand);
        ClientboundSetPassengersPacket ridingPacket = new ClientboundSetPassengersPacket(this.areaCloud);

        return new ClientboundBundlePacket(List.of(armorStandPacket, armorStandDataPacket, cloudPacket, cloudDataPacket, ridingPacket));
    }

    @Override
    public void sendSpawnPackets(List<Viewer> receivers) {
        // One bundle is built per call and shared by every receiver; inactive viewers are skipped.
        // The single-viewer overload below sends without checking isActive.
        ClientboundBundlePacket packet = createBundlePacket();
        for (int i = 0; i < receivers.size(); i++) {
            final Viewer viewer = receivers.get(i);
            if (!viewer.isActive()) continue;
            sendPacketToViewer(viewer, packet);
        }
    }

    @Override
    public void sendSpawnPackets(Viewer viewer) {
        ClientboundBundlePacket packet = createBundlePacket();
        sendPacketToViewer(viewer,packet);
    }

    @Override
    public void sendDespawnPacket(Viewer viewer) {
        // Sent to the viewer's player whether or not the viewer is active.
        sendPacketToPlayer(viewer.player, removeEntitiesPacket);
    }

    @Override
    public void sendModel(List<Viewer> receivers, int customModelData) {
        // Takes the cached packet for this number, building it on the first use.
        final ClientboundSetEquipmentPacket packet = this.getEquipmentPacket(customModelData);

        for (int i = 0; i < receivers.size(); i++) {
            final Viewer viewer = receivers.get(i);
            if (!viewer.isActive()) continue;
            sendPacketToPlayer(viewer.player, packet);
        }
    }

    @Override
    public void sendModel(Viewer viewer, int customModelData) {
        final ClientboundSetEquipmentPacket packet = this.getEquipmentPacket(customModelData);
        // The packet is fetched before the activity check, so an inactive viewer still fills the
        // cache.
        if (!viewer.isActive()) return;
        sendPacketToPlayer(viewer.player, packet);
    }

    @Override
    public void sendRedModel(List<Viewer> receivers, int customModelData) {
        // Uses the resetColor variant and its own cache, so the normal and red items for the same
        // number are kept apart.
        final ClientboundSetEquipmentPacket packet = this.getRedEquipmentPacket(customModelData);

        for (int i = 0; i < receivers.size(); i++) {
            final Viewer viewer = receivers.get(i);
            if (!viewer.isActive()) continue;
            sendPacketToPlayer(viewer.player, packet);
        }
    }

    @Override
    public void sendReplaceSlotItem(@Nullable Player player, List<Viewer> viewers, ItemStack itemStack) {
        // The item is converted fresh on each call and not cached. Its item name, custom name,
        // lore, attribute modifiers, profile and custom data components are removed before it goes
        // into the hologram's slot.
        net.minecraft.world.item.ItemStack nmsItem = CraftItemStack.asNMSCopy(itemStack);
        nmsItem.remove(DataComponents.ITEM_NAME);
        nmsItem.remove(DataComponents.CUSTOM_NAME);
        nmsItem.remove(DataComponents.LORE);
        nmsItem.remove(DataComponents.ATTRIBUTE_MODIFIERS);
        nmsItem.remove(DataComponents.PROFILE);
        nmsItem.remove(DataComponents.CUSTOM_DATA);

        List<Pair<EquipmentSlot, net.minecraft.world.item.ItemStack>> slotItem = new ArrayList<>();
        slotItem.add(new Pair<>(this.equipmentSlot, nmsItem));
        final ClientboundSetEquipmentPacket packet = new ClientboundSetEquipmentPacket(this.armorStand.getId(), slotItem);

        for (int i = 0; i < viewers.size(); i++) {
            final Viewer viewer = viewers.get(i);
            if (!viewer.isActive()) continue;
            sendPacketToPlayer(viewer.player, packet);
        }
    }

    /**
     * A value of -1 returns air before any skin, colour or enchantment is looked at. Otherwise the
     * result is a player skull when hasPlayerSkin is set and playerSkin is non-null, or else a
     * potion. The custom model data is set on either kind. For example, with 10001, no skin and
     * enchanted set, the result is a potion in this.color with Sharpness 1 and custom model data
     * 10001.
     */
    private net.minecraft.world.item.ItemStack createItemStack(int customModelData, boolean resetColor) {
        net.minecraft.world.item.ItemStack itemStack;

        if (customModelData == -1) // AIR model
            return CraftItemStack.asNMSCopy(new ItemStack(Material.AIR));

        if (this.hasPlayerSkin && this.playerSkin != null)
            itemStack = CraftItemStack.asNMSCopy(ClientEntity.getSkullItem(this.playerSkin));
        else
        {
            itemStack = new net.minecraft.world.item.ItemStack(Items.POTION, 1);
            if (resetColor)
                itemStack.set(DataComponents.POTION_CONTENTS, new PotionContents(PotionContents.EMPTY.potion(), Optional.of(16744062), PotionContents.EMPTY.customEffects()));
            else
                itemStack.set(DataComponents.POTION_CONTENTS, new PotionContents(PotionContents.EMPTY.potion(), Optional.of(this.color), PotionContents.EMPTY.customEffects()));

            if (this.enchanted)
                itemStack.enchant(CraftEnchantment.bukkitToMinecraftHolder(Enchantment.SHARPNESS), 1);
        }

        itemStack.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(customModelData));

        return itemStack;
    }

    private ClientboundSetEquipmentPacket getRedEquipmentPacket(int customModelData) {
        // Entries are keyed only by the model-data number. A cached packet therefore keeps the
        // skin, colour and enchantment it was built with, and each call returns the same packet
        // object.
        ClientboundSetEquipmentPacket equipmentPacket = cachedRedItemPackets.get(customModelData);
        if (equipmentPacket == null) {
            net.minecraft.world.item.ItemStack itemStack = createItemStack(customModelData, true);

            List<Pair<EquipmentSlot, net.minecraft.world.item.ItemStack>> slotItem = new ArrayList<>();
            slotItem.add(new Pair<>(this.equipmentSlot, itemStack));
            equipmentPacket = new ClientboundSetEquipmentPacket(this.armorStand.getId(), slotItem);
            cachedRedItemPackets.put(customModelData, equipmentPacket);
        }
        return equipmentPacket;
    }

    private ClientboundSetEquipmentPacket getEquipmentPacket(int customModelData) {
        // Same caching as the red variant, but it goes in cachedItemPackets and the item is built
        // with this.color.
        ClientboundSetEquipmentPacket equipmentPacket = cachedItemPackets.get(customModelData);
        if (equipmentPacket == null) {
            net.minecraft.world.item.ItemStack itemStack = createItemStack(customModelData, false);

            List<Pair<EquipmentSlot, net.minecraft.world.item.ItemStack>> slotItem = new ArrayList<>();
            slotItem.add(new Pair<>(this.equipmentSlot, itemStack));
            equipmentPacket = new ClientboundSetEquipmentPacket(this.armorStand.getId(), slotItem);
            cachedItemPackets.put(customModelData, equipmentPacket);
        }
        return equipmentPacket;
    }

    @Override
    public void sendUpdatedPosePacket(List<Viewer> receivers) {
        // forceRender sends even with no receivers or an unchanged pose. Either way, poseDirty is
        // cleared after sending.
        if (!forceRender) {
            if (receivers.isEmpty()) return;
            if (!poseDirty) return;
        }
        sendDataPackets(receivers, this.poseDataItems);
        this.poseDirty = false;
    }

    @Override
    public void sendUpdatedPosRotPacket(boolean sendToAll, @Nullable LivingEntity vehicle, List<Viewer> receivers) {
        // The method returns early only when there are no receivers and neither flag is set. With
        // receivers but both flags clear, it goes on, but sendRawMovePackets then writes nothing.
        if (!forceRender) {
            if (receivers.isEmpty() && !posDirty && !rotDirty) return;
        }
        // The sendToAll path clears only posDirty. rotDirty and prevYRotCompressed stay as they
        // are.
        if (sendToAll) {
            sendPositionToAll(receivers);
            return;
        }
        // The yaw is compressed to a byte once per call and shared by all viewers. After the loop
        // it is stored as prevYRotCompressed.
        final byte newYRot = getCompressedAngle(cached_armorStandLoc.getYaw());
        bundlePacket = null;
        for (int i = 0; i < receivers.size(); i++) {
            Viewer viewer = receivers.get(i);
            if (!viewer.isActive() || !viewer.acceptsMoveUpdates()) continue;
            sendRawMovePackets(viewer, newYRot, this.cloudPos, this.armorStandPos);
        }
        this.prevYRotCompressed = newYRot;
        this.posDirty = false;
        this.rotDirty = false;
    }

    public void sendPositionToAll(List<Viewer> receivers) {
        // handleBypassClientLerp runs before the Self positions are sent, so the Self pair it may
        // adjust is the one used.
        handleBypassClientLerp();
        final byte newYRot = getCompressedAngle(cached_armorStandLoc.getYaw());
        bundlePacket = null;

        for (int i = 0; i < receivers.size(); i++) {
            Viewer viewer = receivers.get(i);
            if (!viewer.isActive() || !viewer.acceptsMoveUpdates()) continue;
            sendRawMovePackets(viewer, newYRot, this.cloudPosSelf, this.armorPosSelf);
        }
        this.posDirty = false;
    }

    /**
     * The layout is: the packet id byte if asked for, a varint entity id, x, y and z as doubles,
     * yaw and pitch bytes, and the on-ground flag. That is up to 33 bytes, and the Unpooled buffer
     * grows past its initial 30.
     */
    FriendlyByteBuf createMovePacketBuf(boolean withPacketId, int eid, double x, double y, double z, byte yaw, byte pitch, boolean isOnGround) {
        FriendlyByteBuf packetDataSerializer = new FriendlyByteBuf(Unpooled.buffer(30));
        // The packet id is written only when withPacketId is true; every caller in this class
        // passes true.
        if (withPacketId) packetDataSerializer.writeByte(PacketIds.TELEPORT_ENTITY);
        packetDataSerializer.writeVarInt(eid);
        packetDataSerializer.writeDouble(x);
        packetDataSerializer.writeDouble(y);
        packetDataSerializer.writeDouble(z);
        packetDataSerializer.writeByte(yaw);
        packetDataSerializer.writeByte(pitch);
        packetDataSerializer.writeBoolean(isOnGround);
        return packetDataSerializer;
    }

    FriendlyByteBuf createDataBuf(int eid, List<SynchedEntityData.DataItem<?>> dataItems) {
        // The layout is: the id byte, the varint entity id, then each data value followed by the
        // 255 marker from writeDataItems. The registry-aware buffer uses RegistryAccess.EMPTY.
        RegistryFriendlyByteBuf packetDataSerializer = new RegistryFriendlyByteBuf(new FriendlyByteBuf(Unpooled.buffer(30)), RegistryAccess.EMPTY);
        packetDataSerializer.writeByte(PacketIds.SET_ENTITY_DATA);
        packetDataSerializer.writeVarInt(eid);
        writeDataItems(dataItems, packetDataSerializer);
        return packetDataSerializer;
    }

    @Override
    protected void sendRawMovePackets(Viewer viewer, byte newYRot, PositionVector cloudPos, PositionVector armorPos) {
        if (rotDirty) {
            FriendlyByteBuf packetDataSerializer = createMovePacketBuf(true, armorstandId, armorPos.x, armorPos.y, armorPos.z, newYRot, (byte) 0, false);
            sendBufToPlayer(viewer.player, packetDataSerializer);
        }

        if (posDirty) {
            FriendlyByteBuf packetDataSerializer = createMovePacketBuf(true, cloudId, cloudPos.x, cloudPos.y, cloudPos.z, (byte) 0, (byte) 0, false);
            sendBufToPlayer(viewer.player, packetDataSerializer);
        }
    }

    @Override
    public void sendUpdateFire(List<Viewer> receivers) {
        // With no receivers, the method returns before touching flagsItem, so isOnFire is not
        // written into it. For example, flags 0x20 become 0x21 when on fire and return to 0x20
        // when not.
        if (receivers.isEmpty()) return;
        if (this.isOnFire)
            flagsItem.setValue((byte) (flagsItem.getValue() | 0x01));
        else
            flagsItem.setValue((byte) (flagsItem.getValue() & ~0x01));
        sendDataPackets(receivers, this.fireDataItems);
    }

    private void sendDataPackets(List<Viewer> receivers, List<SynchedEntityData.DataItem<?>> items) {
        // A new buffer is built for each viewer rather than one shared across viewers. Viewers
        // that are inactive or refuse data updates are skipped.
        for (int i = 0; i < receivers.size(); i++) {
            Viewer viewer = receivers.get(i);
            if (!viewer.isActive() || !viewer.acceptsDataUpdates()) continue;
            FriendlyByteBuf packetDataSerializer = createDataBuf(this.armorstandId, items);
            sendBufToPlayer(viewer.player, packetDataSerializer);
        }
    }

    @Override
    public void hideHealth(Player player) {
        // The max-health base value is changed on the server-side stand itself. The syncable
        // attributes are then sent only to the given player.
        this.armorStand.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1);
        sendPacketToPlayer(player,new ClientboundUpdateAttributesPacket(this.armorstandId, this.armorStand.getAttributes().getSyncableAttributes()));
    }

    public void sendPacketToViewer(Viewer viewer, Packet<?> packet) {
        PacketSender2.getInstance().send(viewer.player, packet);
    }

    public void sendPacketToPlayer(Player player, Packet<?> packet) {
        PacketSender2.getInstance().send(player, packet);
    }

    public void sendBufToPlayer(Player player, FriendlyByteBuf packet) {
        PacketSender2.sendRaw(player, packet);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void writeDataItems(List<SynchedEntityData.DataItem<?>> dataItems, RegistryFriendlyByteBuf packetDataSerializer) {
        // Each item becomes a DataValue from its accessor id, its serializer and its current
        // value, so the buffer holds whatever the item holds at write time.
        for (SynchedEntityData.DataItem dataItem : dataItems) {
            SynchedEntityData.DataValue dataValue = new SynchedEntityData.DataValue
                    (dataItem.getAccessor().id(), dataItem.getAccessor().serializer(), dataItem.getValue());
            dataValue.write(packetDataSerializer);
        }
        // end-of-list marker
        packetDataSerializer.writeByte(255);
    }

    /**
     * Writes the packet's class name to the debug log, followed by one line per sub-packet when
     * the packet is a bundle.
     */
    private void logPacket(Packet<?> packet) {
        ErrorLog.debug(packet.getClass().getName());
        if (packet instanceof ClientboundBundlePacket bundle) {
            for (var subPacket : bundle.subPackets()) {
                ErrorLog.debug(subPacket.getClass().getName());
            }
        }
    }


    @Override
    public void sendPacket(Player player, Object nmsPacket) {
        sendPacketToPlayer(player, (Packet<?>) nmsPacket);
    }
}
