/*
 * Shows a hologram made of an invisible armor stand riding an invisible area effect cloud, sent to
 * viewers as packets built from the entity objects the constructor creates. The constructor sets
 * up both entities and the synched data items the class edits. buildSpawnBundle then spawns them
 * in one bundle, and cached equipment packets put a model item into the chosen slot. Setters
 * record pose and position changes as dirty flags, and the matching send method clears them.
 * Movement and data updates are written as raw buffers rather than packet objects.
 */
package compat.nms.v1_20_6;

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
import net.minecraft.world.item.enchantment.Enchantments;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_20_R4.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R4.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unchecked")
@VersionedImpl(type = ClientEntity.class, version = Version.v1_20_6)
public class ArmorStandHologram extends ClientEntity<Object, Entity, ClientboundSetEquipmentPacket> {
    private final ArmorStand armorStand;
    private final AreaEffectCloud areaCloud;
    private final ClientboundRemoveEntitiesPacket removePacket;
    ClientboundBundlePacket bundlePacket;
    /**
     * These single-item lists let sendDataToViewers write just the pose or just the flag byte
     * instead of all of the stand's data.
     */
    private final List<SynchedEntityData.DataItem<?>> poseDataItems;
    private final List<SynchedEntityData.DataItem<?>> flagDataItems;
    private final SynchedEntityData.DataItem<Rotations> poseDataItem;
    private final SynchedEntityData.DataItem<Byte> flagDataItem;
    /**
     * This is the NMS slot that holds the model item; it also decides which pose is edited: the
     * right arm for MAINHAND, the head otherwise.
     */
    private final EquipmentSlot equipmentSlot;

    public ArmorStandHologram(Location loc, org.bukkit.inventory.EquipmentSlot bukkitSlot, boolean hasPlayerSkin, boolean marker) {
        super(loc, hasPlayerSkin);
        ServerLevel world=((CraftWorld) loc.getWorld()).getHandle();
        //create stand and cloud
        armorStand = new ArmorStand(world, loc.getX(), loc.getY(), loc.getZ());
        // Positions are stored from trackingPosition right after construction; spawn and move
        // packets read these stored vectors rather than the entity.
        this.armorStandPos=new PositionVector(armorStand.trackingPosition().x, armorStand.trackingPosition().y, armorStand.trackingPosition().z);
        this.armorstandId = armorStand.al();
        armorStand.setNoGravity(true);
        armorStand.o(false);
        armorStand.setInvisible(true);
        armorStand.setNoBasePlate(true);
        armorStand.setMarker(marker);

        armorStand.r(0f);
        armorStand.s(0f);
        areaCloud = new AreaEffectCloud(world, loc.getX(), loc.getY(), loc.getZ());
        this.cloudId = areaCloud.al();
        this.cloudPos=new PositionVector(areaCloud.trackingPosition().x, areaCloud.trackingPosition().y, areaCloud.trackingPosition().z);
        //patch tickCount to stop it from expiring
        areaCloud.tickCount = Integer.MIN_VALUE;
        areaCloud.setDuration(-1);
        areaCloud.setWaitTime(Integer.MIN_VALUE);
        areaCloud.setRadius(0);
        PotionContents cloudContents = areaCloud.potionContents;
        // Color(0,0,0,0).getRGB() is 0, so the potion colour becomes fully transparent black,
        // while the potion and its custom effects are kept.
        areaCloud.setPotionContents(new PotionContents(cloudContents.potion(), Optional.of(new java.awt.Color(0, 0, 0, 0).getRGB()), cloudContents.customEffects()));
        areaCloud.setInvisible(true);
        //offset rider-cloud
        cloudPassengersRidingOffset=areaCloud.ak().getDimensions().height()*0.75;

        // The Self and All vectors start from copy() of the recorded positions; the carrier-moving
        // path sends the Self pair instead of cloudPos and armorStandPos.
        cloudPosSelf=cloudPos.copy();
        armorPosSelf=armorStandPos.copy();
        cloudPosAll=cloudPos.copy();
        armorPosAll=armorStandPos.copy();

        // Built once for both entities and reused by every sendDespawnPacket call.
        removePacket = new ClientboundRemoveEntitiesPacket(new int[]{armorStand.al(), areaCloud.al()});
        this.equipmentSlot = EquipmentSlot.byName(SlotNames.toNmsName(bukkitSlot));
        // The pose item comes from ap() of this same stand, so setSlotPose edits the object that
        // buildSpawnBundle later reads.
        this.poseDataItem = (SynchedEntityData.DataItem<Rotations>) armorStand.ap().getItem((equipmentSlot == EquipmentSlot.MAINHAND) ? ArmorStand.DATA_RIGHT_ARM_POSE : ArmorStand.DATA_HEAD_POSE);
        // Reflection fetches the first static EntityDataAccessor field declared on Entity;
        // sendUpdateFire toggles bit 0x01 of this byte.
        this.flagDataItem = (SynchedEntityData.DataItem<Byte>) armorStand.ap().getItem(ReflectionUtil.getStaticFieldValue(Entity.class, EntityDataAccessor.class, 0));
        this.poseDataItems=com.google.common.collect.Lists.newArrayList(new SynchedEntityData.DataItem[] {poseDataItem});
        this.flagDataItems=com.google.common.collect.Lists.newArrayList(new SynchedEntityData.DataItem[]{flagDataItem});
    }
    @Override
    public Vector getHeadPoseClone() {
        // A new Vector is built from cg's three components, so callers never get cg itself.
        return new Vector(armorStand.cg.getX(), armorStand.cg.getY(), armorStand.cg.getZ());
    }
    @Override
    @SuppressWarnings("ConstantConditions")
    public void setSlotPose(float x,float y,float z) {
        Rotations armorStandPose =poseDataItem.getValue();
        // The value is replaced, and poseDirty set, only when at least one axis is not similar per
        // isSimilarPose; sendUpdatedPosePacket sends it and clears the flag.
        if (!isSimilarPose(armorStandPose.getX(), x) || !isSimilarPose(armorStandPose.getY(), y) || !isSimilarPose(armorStandPose.getZ(), z)) {
            Rotations newPose = new Rotations(x, y, z);
            poseDataItem.setValue(newPose);
            poseDirty = true;
        }
    }
    @Override
    public boolean setRotation(float yaw) {
        // The base class decides whether the yaw counts as changed; only then are yHeadRot and
        // r(yaw) updated, and its result is returned unchanged.
        if (super.setRotation(yaw)){
            armorStand.yHeadRot=yaw;
            armorStand.r(yaw);
            return true;
        }
        return false;
    }
    private static ClientboundAddEntityPacket createAddEntityPacket(Entity entity, PositionVector pos, double headYaw) {
        // The position comes from the given vector, not the entity, so spawns use the stored
        // positions; the cloud is always added with head yaw 0.
        return new ClientboundAddEntityPacket(entity.al(), entity.getUUID(), pos.x, pos.y, pos.z, entity.dH(), entity.getVisualRotationYInDegrees(), entity.ak(), 0, entity.ds(), headYaw);
    }
    private ClientboundBundlePacket buildSpawnBundle() {
        // Re-applies the stored pose through the matching setter before getNonDefaultValues is
        // read for the stand's data packet.
        if(equipmentSlot == EquipmentSlot.MAINHAND) armorStand.setRightArmPose(poseDataItem.getValue());
        else armorStand.setHeadPose(poseDataItem.getValue());
        ClientboundAddEntityPacket addArmPacket = createAddEntityPacket(armorStand, armorStandPos,armorStand.yHeadRot);
        ClientboundSetEntityDataPacket setArmDataPacket = new ClientboundSetEntityDataPacket(armorStand.al(), armorStand.ap().getNonDefaultValues());
        ClientboundAddEntityPacket addCloudPacket = createAddEntityPacket(areaCloud,cloudPos, 0);
        ClientboundSetEntityDataPacket setCloudDataPacket = new ClientboundSetEntityDataPacket(areaCloud.al(), areaCloud.ap().getNonDefaultValues());
        // Makes the stand the cloud's only passenger; the passengers packet comes last in the
        // bundle, after both entities and their data are added.
        areaCloud.passengers = ImmutableList.of(armorStand);
        ClientboundSetPassengersPacket setCloudPassengersPacket =new ClientboundSetPassengersPacket(areaCloud);
        return new ClientboundBundlePacket(List.of(addArmPacket, setArmDataPacket, addCloudPacket, setCloudDataPacket, setCloudPassengersPacket));
    }

    @Override
    public void sendSpawnPackets(List viewers) {
        // One bundle is built per call and shared by every active viewer; inactive viewers get no
        // spawn.
        ClientboundBundlePacket bundle = buildSpawnBundle();
        for(int i=0;i<viewers.size();++i){
            Viewer viewer=(Viewer)viewers.get(i);
            if(viewer.isActive())sendPacketToViewer(viewer,bundle);
        }
    }

    @Override
    public void sendSpawnPackets(Viewer viewer) {
        ClientboundBundlePacket bundle = buildSpawnBundle();
        // Unlike the list version, this sends without checking isActive.
        sendPacketToViewer(viewer,bundle);
    }

    @Override
    public void sendDespawnPacket(Viewer viewer) {
        sendPacketToPlayer(viewer.player, removePacket);
    }
    @Override
    public void sendModel(List viewers,int itemNo){
        // Packets come from the per-item cache, so repeated calls for one itemNo build the item
        // only once.
        ClientboundSetEquipmentPacket packet=getEquipmentPacket(itemNo);
        for(int i=0;i<viewers.size();++i)
        {
            Viewer viewer=(Viewer)viewers.get(i);
            if(viewer.isActive())sendPacketToPlayer(viewer.player,packet);
        }
    }
    @Override
    public void sendModel(Viewer viewer, int itemNo){
        ClientboundSetEquipmentPacket packet=getEquipmentPacket(itemNo);
        if(viewer.isActive())sendPacketToPlayer(viewer.player,packet);
    }

    @Override
    public void sendRedModel(List viewers, int itemNo) {
        ClientboundSetEquipmentPacket redPacket = getRedEquipmentPacket(itemNo);
        for(int i=0;i<viewers.size();++i)
        {
            Viewer viewer=(Viewer)viewers.get(i);
            if(viewer.isActive())sendPacketToPlayer(viewer.player,redPacket);
        }
    }

    @Override
    public void sendReplaceSlotItem(@Nullable Player player, List viewers, ItemStack bukkitItem) {
        // An NMS copy is stripped of names, lore, attribute modifiers, profile and custom data
        // before sending; this packet is rebuilt on every call and is not cached.
        net.minecraft.world.item.ItemStack specialItem = CraftItemStack.asNMSCopy(bukkitItem);
        specialItem.remove(DataComponents.ITEM_NAME);
        specialItem.remove(DataComponents.CUSTOM_NAME);
        specialItem.remove(DataComponents.LORE);
        specialItem.remove(DataComponents.ATTRIBUTE_MODIFIERS);
        specialItem.remove(DataComponents.PROFILE);
        specialItem.remove(DataComponents.CUSTOM_DATA);
        List<Pair<EquipmentSlot, net.minecraft.world.item.ItemStack>> equipment = new ArrayList<>();
        equipment.add(new Pair(equipmentSlot, specialItem));
        ClientboundSetEquipmentPacket replacePacket = new ClientboundSetEquipmentPacket(armorStand.al(), equipment);
        for(int i=0;i<viewers.size();++i)
        {
            Viewer viewer=(Viewer)viewers.get(i);
            if(viewer.isActive())sendPacketToPlayer(viewer.player,replacePacket);
        }
    }

    private net.minecraft.world.item.ItemStack createHologramItem(int itemNo, boolean red) {
        net.minecraft.world.item.ItemStack item;
        // -1 means an empty slot: air is returned with no custom model data.
        if (itemNo == -1) {
            item = CraftItemStack.asNMSCopy(new ItemStack(Material.AIR));
            return item;
        } else {
            // A player skin replaces the potion model, but only when one is actually set.
            if (hasPlayerSkin && playerSkin != null)
            {
                item = CraftItemStack.asNMSCopy(ClientEntity.getSkullItem(playerSkin));
            }
            else
            {
                // Otherwise a potion carries the model: the red variant uses the fixed tint
                // 0xff7e7e in place of color, and enchanted also calls item.a(Enchantments.n, 1).
                item = new net.minecraft.world.item.ItemStack(Items.POTION, 1);
                if(red)item.set(DataComponents.POTION_CONTENTS, new PotionContents(PotionContents.EMPTY.potion(), Optional.of(0xff7e7e), PotionContents.EMPTY.customEffects()));
                else item.set(DataComponents.POTION_CONTENTS, new PotionContents(PotionContents.EMPTY.potion(), Optional.of(color), PotionContents.EMPTY.customEffects()));
                if (enchanted) item.a(Enchantments.n, 1);
            }
            // Every non-empty item gets custom model data equal to itemNo; for example, itemNo 5
            // with red and no skin gives a 0xff7e7e potion with CustomModelData(5).
            item.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(itemNo));
            return item;
        }
    }

    private ClientboundSetEquipmentPacket getRedEquipmentPacket(int itemNumber) {
        // Red and normal packets are cached in separate maps keyed by item number; once an entry
        // exists, later changes to color, enchanted or playerSkin do not affect it.
        ClientboundSetEquipmentPacket packet = cachedRedItemPackets.get(itemNumber);
        if (packet == null) {
            net.minecraft.world.item.ItemStack item = createHologramItem(itemNumber, true);
            List<Pair<EquipmentSlot, net.minecraft.world.item.ItemStack>> equipment = new ArrayList<>();
            equipment.add(new Pair(equipmentSlot, item));
            packet = new ClientboundSetEquipmentPacket(armorStand.al(), equipment);
            cachedRedItemPackets.put(itemNumber, packet);
        }
        return packet;
    }
    private ClientboundSetEquipmentPacket getEquipmentPacket(int itemNumber){
        ClientboundSetEquipmentPacket packet=cachedItemPackets.get(itemNumber);
        if(packet==null)
        {
            net.minecraft.world.item.ItemStack item = createHologramItem(itemNumber,false);

            List<Pair<EquipmentSlot, net.minecraft.world.item.ItemStack>> equipment=new ArrayList<>();
            equipment.add(new Pair(equipmentSlot,item));
            packet =new ClientboundSetEquipmentPacket(armorStand.al(),equipment);
            cachedItemPackets.put(itemNumber, packet);
        }
        return packet;
    }
    @Override
    public void sendUpdatedPosePacket(List viewers) {
        //only send when forced, or when there are viewers and the pose changed
        if(!forceRender&&(viewers.isEmpty()||!poseDirty))return;
        // With forceRender set, the pose is sent even when clean; poseDirty is cleared whenever
        // this point is reached.
        sendDataToViewers(viewers,poseDataItems);
        //clear dirty
        poseDirty=false;
    }

    @Override
    public void sendUpdatedPosRotPacket(boolean carrierMoving, @Nullable LivingEntity carrier, List viewers) {
        //only send when forced, or when there are viewers, or when position or rotation changed
        if(!forceRender&&(viewers.isEmpty()))
        {
            // With no viewers and nothing forced, this returns only when neither flag is dirty;
            // otherwise it falls through, sends to nobody and clears the flags.
            if(!posDirty && !rotDirty)return;
        }
        if(carrierMoving)
        {
            // A moving carrier takes the sendPositionUpdate path with the Self positions and
            // returns before prevYRotCompressed or rotDirty are updated.
            sendPositionUpdate(viewers);
            return;
        }
        // Yaw is read from cached_armorStandLoc, not from the stand entity.
        byte newYRotCompressed =getCompressedAngle(cached_armorStandLoc.getYaw());
        //send to each player
        bundlePacket =null;
        for(int i=0;i<viewers.size();++i)
        {
            Viewer viewer=(Viewer)viewers.get(i);
            if(!viewer.isActive()||!viewer.acceptsMoveUpdates())continue;
            sendRawMovePackets(viewer,newYRotCompressed,cloudPos,armorStandPos);
        }
        // Both flags are cleared only on this path; sendPositionUpdate clears posDirty alone, so a
        // pending rotation carries over to the next call.
        prevYRotCompressed = newYRotCompressed;
        posDirty=false;rotDirty=false;
        return;
    }

    public void sendPositionUpdate(List<Viewer> viewers) {
        // handleBypassClientLerp runs before the angle is computed and the Self positions are
        // sent.
        handleBypassClientLerp();
        byte newYRotCompressed = getCompressedAngle(cached_armorStandLoc.getYaw());
        //send to each player
        bundlePacket=null;
        for(int i=0;i<viewers.size();++i)
        {
            Viewer viewer=viewers.get(i);
            if(!viewer.isActive()||!viewer.acceptsMoveUpdates())continue;
            sendRawMovePackets(viewer,newYRotCompressed,cloudPosSelf,armorPosSelf);
        }
        //clear dirty
        posDirty=false;
    }
    FriendlyByteBuf buildMoveBuffer(boolean setHeadYaw, int id, double x, double y, double z, byte yRot, byte xRot, boolean first) {
        // With the id byte, a buffer holds 1 + a 1 to 5 byte varint + 24 bytes of doubles + 3
        // single bytes, up to 33 bytes, so the initial 30 may have to grow.
        FriendlyByteBuf packet=new FriendlyByteBuf(Unpooled.buffer(30));
        // The packet id byte is written only when setHeadYaw is true; every caller here passes
        // true.
        if (setHeadYaw) packet.writeByte(PacketIds.TELEPORT_ENTITY);
        packet.writeVarInt(id);
        packet.writeDouble(x);
        packet.writeDouble(y);
        packet.writeDouble(z);
        packet.writeByte(yRot);
        packet.writeByte(xRot);
        packet.writeBoolean(first);
        return packet;
    }
    FriendlyByteBuf buildDataBuffer(int id,List<SynchedEntityData.DataItem<?>> items) {
        // Layout: the id byte, the varint entity id, then the items and end marker written by
        // writeDataItems.
        RegistryFriendlyByteBuf packet=new RegistryFriendlyByteBuf(new FriendlyByteBuf(Unpooled.buffer(30)),RegistryAccess.EMPTY);
        packet.writeByte(PacketIds.SET_ENTITY_DATA);
        packet.writeVarInt(id);
        writeDataItems(items,packet);
        return packet;
    }
    @Override
    protected void sendRawMovePackets(Viewer viewer, byte newYRotCompressed, PositionVector cloudPosEdit, PositionVector standPosEdit){
        if(rotDirty) {
            // Only the stand gets the new compressed yaw, and only when rotDirty; pitch is always
            // 0.
            FriendlyByteBuf armorMovePacket = buildMoveBuffer(true, armorstandId, standPosEdit.x, standPosEdit.y, standPosEdit.z, newYRotCompressed, (byte) 0, false);
            sendRawBuffer(viewer.player, armorMovePacket);
        }
        if(posDirty) {
            // The cloud move carries position only, with yaw and pitch 0, and is sent only when
            // posDirty.
            FriendlyByteBuf cloudMovePacket = buildMoveBuffer(true, cloudId, cloudPosEdit.x, cloudPosEdit.y, cloudPosEdit.z, (byte) 0, (byte) 0, false);
            sendRawBuffer(viewer.player, cloudMovePacket);
        }
    }
    @Override
    public void sendUpdateFire(List viewers) {
        // With no viewers the flag byte is left as it is, so the fire state is only written into
        // flagDataItem on a call that has viewers.
        if(viewers.isEmpty())return;
        // Sets or clears bit 0x01 and keeps the others; for example, 0x20 becomes 0x21 on fire and
        // returns to 0x20 afterwards.
        if(isOnFire)flagDataItem.setValue((byte)(flagDataItem.getValue()|0x01));
        else flagDataItem.setValue((byte)(flagDataItem.getValue() & ~0x01));
        sendDataToViewers(viewers,flagDataItems);
    }
    private void sendDataToViewers(List<Viewer> viewers, List<SynchedEntityData.DataItem<?>> item)
    {
        for(int i=0;i<viewers.size();++i)
        {
            Viewer viewer = viewers.get(i);
            // A new buffer is built for each viewer that is active and accepts data updates.
            if(viewer.isActive()&&viewer.acceptsDataUpdates())sendRawBuffer(viewer.player,buildDataBuffer(armorstandId,item));
        }
    }
    @Override
    public void hideHealth(Player player) {
        // The stand's base max health is set to 1 before the attribute packet is built, and the
        // packet goes only to the given player.
        armorStand.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1f);
        sendPacketToPlayer(player,new ClientboundUpdateAttributesPacket(armorstandId,armorStand.eW().b()));
    }

    public void sendPacketToViewer(Viewer viewer, Packet<?> packet)
    {
        PacketSender2.getInstance().send(viewer.player, packet);
    }
    public void sendPacketToPlayer(Player player, Packet<?> packet) {
        PacketSender2.getInstance().send(player, packet);
    }
    public void sendRawBuffer(Player player,FriendlyByteBuf buffer) {
        PacketSender2.sendRaw(player,buffer);
    }
    public void writeDataItems(List<SynchedEntityData.DataItem<?>> items,RegistryFriendlyByteBuf buf) {
        for(SynchedEntityData.DataItem dataItem:items)
        {
            // Each item is written with its accessor id, its serializer and its current value, so
            // values changed through setValue are what is sent.
            SynchedEntityData.DataValue dataValue =new SynchedEntityData.DataValue(
                    dataItem.getAccessor().id(),
                    dataItem.getAccessor().serializer(),
                    dataItem.getValue()
            );
            dataValue.write(buf);
        }
        //end-of-data marker
        buf.writeByte(255);
    }
    private void logPacket(Packet<?> packet) {
        // Logs the packet's class and, for a bundle, the class of each sub-packet.
        ErrorLog.debug(packet.getClass().getName());
        if(packet instanceof ClientboundBundlePacket)
        {
            for(Packet subPacket:((ClientboundBundlePacket)packet).subPackets())
            {
                ErrorLog.debug(subPacket.getClass().getName());
            }
        }
    }

    @Override
    public void sendPacket(Player player, Object object) {
        // object must be an NMS Packet; anything else fails this cast.
        sendPacketToPlayer(player,(Packet) object);
    }
}
