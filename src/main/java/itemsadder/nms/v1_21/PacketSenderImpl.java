/*
 * Sends packets to players and to an entity's viewers on this server version, and converts between
 * NMS packets and ProtocolLib or Bukkit types. A player's Netty channel is reached reflectively
 * through the Connection field of the packet listener, and the handler context or pipeline found
 * there is cached per player in handlerContexts and pipelines. Finished packets enter at the
 * pipeline's tail, while pre-encoded buffers are written from the encoder's context. The untyped
 * interface methods only cast their arguments and delegate to the typed helpers.
 */
package itemsadder.nms.v1_21;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

import app.api.Config;
import app.api.ErrorLog;
import app.api.ChannelUtil;
import app.api.PacketSender;
import app.api.ReflectionUtil;
import app.api.VersionedImpl;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;

import java.lang.reflect.Field;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.Holder;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerCommonPacketListenerImpl;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;

import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.potion.CraftPotionEffectType;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

@VersionedImpl(type = PacketSender.class, version = Version.v1_21)
public class PacketSenderImpl implements PacketSender {

    // true when the entity itself holds a TrackedEntity field
    private static final boolean moonriseTrackingAvailable = ReflectionUtil.findFieldOfType(Entity.class, ChunkMap.TrackedEntity.class) != null;

    /**
     * This one reflected field is shared by writeRawPacket, cleanup and sendViaPipeline to reach a
     * player's Netty channel.
     */
    static Field connectionField = ReflectionUtil.findFieldOfType(ServerCommonPacketListenerImpl.class, Connection.class);

    private static final Field soundHolderField = ReflectionUtil.findFieldOfType(ClientboundSoundPacket.class, Holder.class);

    /**
     * Writes an already-encoded buffer from the "encoder" handler's context, so in Netty it passes
     * only the outbound handlers before the encoder and is not encoded again. The context is
     * cached per player. A failed lookup is logged, nothing is sent, and the lookup is tried again
     * on the next call.
     */
    public void writeRawPacket(Player player, FriendlyByteBuf friendlyByteBuf) {
        ServerGamePacketListenerImpl connection = ((CraftPlayer) player).getHandle().connection;
        // Disconnected players return before the cache is touched, so no entry is created for
        // them.
        if (connection.isDisconnected()) return;
        ChannelHandlerContext context = handlerContexts.get(player);
        if (context == null) {
            try {
                context = ((Connection) connectionField.get(connection)).channel.pipeline().context("encoder");
                handlerContexts.put(player, context);
            }catch (IllegalAccessException e){
                ErrorLog.error("Failed to read player connection field. Some features might not work correctly!", e);
            }
        }
        if (context!=null){
            if (Config.customRawWrite){
                ChannelUtil.write(context, friendlyByteBuf);
            }else{
                context.writeAndFlush(friendlyByteBuf);
            }
        }
    }

    @Override
    public void cleanup(Player player) {
        // The default cleanup runs first. Then every handler context in the player's pipeline is
        // handed to ChannelUtil.cleanup, while a disconnected player gets only the default step.
        PacketSender.super.cleanup(player);
        ServerGamePacketListenerImpl connection = ((CraftPlayer) player).getHandle().connection;
        if (connection.isDisconnected()) return;
        try {
            Connection networkConnection = (Connection) connectionField.get(connection);
            for (String name : networkConnection.channel.pipeline().names()){
                ChannelHandlerContext context = networkConnection.channel.pipeline().context(name);
                ChannelUtil.cleanup(context);
            }

        }catch (IllegalAccessException e){
            ErrorLog.error("Failed to read player connection field. Some features might not work correctly!", e);
        }
    }


    /**
     * Writes from the pipeline's tail, so every outbound handler, including the encoder, processes
     * the packet. The pipeline is cached per player, with the same logging and retry-on-failure
     * behaviour as writeRawPacket.
     */
    public void sendViaPipeline(Player player, Packet<?> packet) {
        ServerGamePacketListenerImpl connection = ((CraftPlayer) player).getHandle().connection;
        if (connection.isDisconnected()) return;
        ChannelPipeline pipeline = null;
        if (!pipelines.containsKey(player)){
            try {
                pipeline = ((Connection) connectionField.get(connection)).channel.pipeline();
                pipelines.put(player, pipeline);
            }catch (IllegalAccessException e){
                ErrorLog.error("Failed to read player connection field. Some features might not work correctly!", e);
            }
        }else{
            pipeline = pipelines.get(player);
        }
        if (pipeline!=null){
            pipeline.writeAndFlush(packet);
        }
    }

    public Packet<?> createRemoveEntitiesPacket(int entityId){
        return new ClientboundRemoveEntitiesPacket(entityId);
    }

    public void broadcastPacket(Entity entity, Packet<?> packet){
        // The flag makes sure the accessor is only called when a TrackedEntity field was found on
        // Entity. An entity with no tracker falls through to the chunk map.
        if (moonriseTrackingAvailable && entity.moonrise$getTrackedEntity()!=null) {
            entity.moonrise$getTrackedEntity().broadcastAndSend(packet);
            return;
        }
        ((ServerChunkCache)entity.level().getChunkSource()).chunkMap.broadcast(entity, packet);
        if (entity instanceof ServerPlayer player && !player.connection.isDisconnected()) {
            player.connection.send(packet);
        }
    }

    @Override
    public void setSoundOfPacket(Object packetObj, Object soundEventObj) {
        // Without a Holder field in the sound packet, the sound is silently left unchanged.
        if (soundHolderField == null) return;
        ReflectionUtil.setField(soundHolderField, packetObj, Holder.direct(soundEventObj));
    }

    @Override
    public Object newSound(String soundKey) {
        // ResourceLocation.parse gives a key with no namespace the minecraft namespace, so
        // "block.note" becomes minecraft:block.note.
        return SoundEvent.createVariableRangeEvent(ResourceLocation.parse(soundKey));
    }

    @Override
    public String getSoundKeyFromPacket(Object packetObj) {
        ClientboundSoundPacket packet = (ClientboundSoundPacket) packetObj;
        // Unwraps the packet's Holder to its SoundEvent and renders the location as
        // namespace:path.
        return packet.getSound().value().getLocation().toString();
    }

    @Override
    public PacketContainer getFakePotionPacketProtocolLib(PotionEffectType type, byte amplifier, int duration, byte flags, int entityId) {
        // The effect is built with ambient and particle display off, and the packet's last flag is
        // false. The packet is returned inside a ProtocolLib ENTITY_EFFECT container without being
        // sent.
        ClientboundUpdateMobEffectPacket packet = new ClientboundUpdateMobEffectPacket(entityId, new MobEffectInstance(Holder.direct(CraftPotionEffectType.bukkitToMinecraft(type)), duration, amplifier, false, false), false);
        return new PacketContainer(PacketType.Play.Server.ENTITY_EFFECT, packet);
    }

    @Override
    public EnumWrappers.PlayerDigType getPlayerAction(PacketContainer packet) {
        ServerboundPlayerActionPacket actionPacket = (ServerboundPlayerActionPacket) packet.getHandle();
        // Each NMS action maps to the ProtocolLib constant with the same name, except
        // SWAP_ITEM_WITH_OFFHAND, which becomes SWAP_HELD_ITEMS.
        return switch (actionPacket.getAction()) {
            case START_DESTROY_BLOCK -> EnumWrappers.PlayerDigType.START_DESTROY_BLOCK;
            case ABORT_DESTROY_BLOCK -> EnumWrappers.PlayerDigType.ABORT_DESTROY_BLOCK;
            case STOP_DESTROY_BLOCK -> EnumWrappers.PlayerDigType.STOP_DESTROY_BLOCK;
            case DROP_ALL_ITEMS -> EnumWrappers.PlayerDigType.DROP_ALL_ITEMS;
            case DROP_ITEM -> EnumWrappers.PlayerDigType.DROP_ITEM;
            case RELEASE_USE_ITEM -> EnumWrappers.PlayerDigType.RELEASE_USE_ITEM;
            case SWAP_ITEM_WITH_OFFHAND -> EnumWrappers.PlayerDigType.SWAP_HELD_ITEMS;
        };
    }


    @Override
    public void chunkmapBroadcast(Object trackedEntity, Object packet) {
        // The object passed in must be an NMS Entity, whatever the parameter name suggests.
        broadcastPacket((Entity)trackedEntity, (Packet<?>)packet);
    }

    @Override
    public Object createEntityDestroyPacket(int entityId) {
        return createRemoveEntitiesPacket(entityId);
    }

    @Override
    public void send(Player player, Object packet) {
        sendViaPipeline(player, (Packet<?>) packet);
    }

    @Override
    public void sendRaw(Player player, Object raw) {
        writeRawPacket(player, (FriendlyByteBuf) raw);
    }
}
