/*
 * Delivers packets to player connections, broadcasts packets to an entity's watchers, and converts
 * sound, potion-effect and player-action data between server and ProtocolLib forms. The Connection
 * field is located reflectively when the class loads, and each send reads it from the player's
 * listener. sendRawBytes caches each player's "encoder" handler context in handlerContexts, and
 * sendPacket caches each player's pipeline in pipelines; both drop their output when the player is
 * disconnected or the lookup fails. cleanup runs the inherited cleanup and then
 * ChannelUtil.cleanup on every handler context. The Object-typed overrides at the end cast their
 * arguments and forward to the typed methods.
 */
package adapter.nms.v1_21_1;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

import app.api.ChannelUtil;
import app.api.Config;
import app.api.ErrorLog;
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

@VersionedImpl(type = PacketSender.class, version = Version.v1_21_1)
@SuppressWarnings("unchecked")
public class NmsBridge implements PacketSender {
    
    //whether entities keep a reference to their tracked entity (moonrise)
    private static final boolean moonriseAvailable = ReflectionUtil.findFieldOfType(Entity.class, ChunkMap.TrackedEntity.class) != null;
    
    /**
     * The first field of type Connection on the common listener class. sendRawBytes, sendPacket
     * and cleanup all read the player's channel through it.
     */
    static Field connectionField = ReflectionUtil.findFieldOfType(ServerCommonPacketListenerImpl.class, Connection.class);
    
    /**
     * Writes an already-encoded buffer from the "encoder" context. In Netty, a write from a
     * context starts at the next outbound handler toward the socket, so the bytes skip the encoder
     * itself and every outbound handler after it.
     */
    public void sendRawBytes(Player player, FriendlyByteBuf buf) {
        ServerPlayer serverPlayer = ((CraftPlayer) player).getHandle();
        ServerGamePacketListenerImpl handle = serverPlayer.connection;
        // A disconnected player's output is dropped silently.
        if (handle.isDisconnected()) return;
        
        ChannelHandlerContext ctx = handlerContexts.get(player);
        // The context is looked up once per player and then cached. If reflection fails, the error
        // is logged and nothing is cached, so the next call tries again.
        if (ctx == null) {
            try {
                ctx = ((Connection) connectionField.get(handle)).channel.pipeline().context("encoder");
                handlerContexts.put(player, ctx);
            } catch (IllegalAccessException e) {
                ErrorLog.error("Failed to read player connection field. Some features might not work correctly!", e);
            }
        }
        
        // Without a context the buffer cannot be written and is dropped.
        if(ctx == null) return;
        
        // The config flag chooses between ChannelUtil.write and Netty's own writeAndFlush.
        if (Config.customRawWrite) {
            ChannelUtil.write(ctx, buf);
        } else {
            ctx.writeAndFlush(buf);
        }
    }
    
    @Override
    public void cleanup(Player player) {
        PacketSender.super.cleanup(player);
        
        ServerPlayer serverPlayer = ((CraftPlayer) player).getHandle();
        ServerGamePacketListenerImpl handle = serverPlayer.connection;
        if(handle.isDisconnected()) {
            return;
        }
        try {
            Connection connection = (Connection) connectionField.get(handle);
            for (String name : connection.channel.pipeline().names()) {
                ChannelUtil.cleanup(connection.channel.pipeline().context(name));
            }
        } catch (IllegalAccessException e) {
            ErrorLog.error("Failed to read player connection field. Some features might not work correctly!", e);
        }
    }
    
    /**
     * The first Holder-typed field of the sound packet. When it is not found, setSoundOfPacket
     * does nothing.
     */
    private static final Field soundHolderField = ReflectionUtil.findFieldOfType(ClientboundSoundPacket.class, Holder.class);
    
    /**
     * Writes a packet object at the pipeline tail, so it passes through every outbound handler,
     * including the encoder. sendRawBytes, by contrast, skips the encoder. The pipeline is cached
     * per player on first use; if reflection fails, this packet is dropped and the lookup is
     * retried on the next call.
     */
    public void sendPacket(Player player, Packet<?> packet) {
        ServerPlayer serverPlayer = ((CraftPlayer) player).getHandle();
        ServerGamePacketListenerImpl handle = serverPlayer.connection;
        if(handle.isDisconnected()) {
            return;
        }
        
        ChannelPipeline pipeline = null;
        if (!pipelines.containsKey(player)) {
            try {
                pipeline = ((Connection) connectionField.get(handle)).channel.pipeline();
                pipelines.put(player, pipeline);
            } catch (IllegalAccessException e) {
                ErrorLog.error("Failed to read player connection field. Some features might not work correctly!", e);
            }
        } else {
            pipeline = pipelines.get(player);
        }
        if (pipeline != null) {
            pipeline.writeAndFlush(packet);
        }
    }
    
    public Packet<?> createRemoveEntitiesPacket(int entityId) {
        return new ClientboundRemoveEntitiesPacket(entityId);
    }
    
    @SuppressWarnings("deprecated")
    public void broadcastPacket(Entity entity, Packet<?> packet) {
        // When the entity keeps a reference to its tracked entity, that tracker sends the packet.
        if (moonriseAvailable && entity.moonrise$getTrackedEntity() != null) {
            entity.moonrise$getTrackedEntity().broadcastAndSend(packet);
        } else {
            // Otherwise the chunk map broadcasts to players tracking the entity. A player entity
            // is also sent the packet directly while connected, so it sees packets about itself.
            ServerChunkCache chunkProvider = (ServerChunkCache) entity.level().getChunkSource();
            chunkProvider.chunkMap.broadcast(entity, packet);
            if (entity instanceof ServerPlayer serverPlayer) {
                if(!serverPlayer.connection.isDisconnected()) {
                    serverPlayer.connection.send(packet);
                }
            }
        }
    }
    
    @Override
    public void setSoundOfPacket(Object packet, Object sound) {
        if(soundHolderField == null) return;
        // Wraps the sound object in a direct holder and writes it over the packet's current sound.
        ReflectionUtil.setField(soundHolderField, packet, Holder.direct(sound));
    }
    
    @Override
    public Object newSound(String key) {
        // The key is parsed as a namespace:path resource location and becomes a variable-range
        // sound event.
        return SoundEvent.createVariableRangeEvent(ResourceLocation.parse(key));
    }
    
    @Override
    public String getSoundKeyFromPacket(Object packet) {
        // The inverse of newSound: it reads the packet's sound and returns its resource location
        // as a string.
        return ((ClientboundSoundPacket)packet).getSound().value().getLocation().toString();
    }
    
    @Override
    public PacketContainer getFakePotionPacketProtocolLib(PotionEffectType type, byte amplifier, int duration, byte flags, int entityId) {
        // Builds the effect from the Bukkit type's server counterpart, with the ambient and
        // visible arguments both set to false. The byte amplifier widens to int.
        MobEffectInstance instance = new MobEffectInstance(
                Holder.direct(CraftPotionEffectType.bukkitToMinecraft(type)),
                duration,
                amplifier,
                false,
                false
        );
        
        ClientboundUpdateMobEffectPacket mobEffectPacket = new ClientboundUpdateMobEffectPacket(
                entityId, instance, false
        );
        
        // The packet is wrapped as an ENTITY_EFFECT container and returned without being sent.
        return new PacketContainer(PacketType.Play.Server.ENTITY_EFFECT, mobEffectPacket);
    }
    
    @Override
    public EnumWrappers.PlayerDigType getPlayerAction(PacketContainer packet) {
        ServerboundPlayerActionPacket actionPacket = (ServerboundPlayerActionPacket) packet.getHandle();
        // Maps each server action one-to-one onto ProtocolLib's dig type. Only the offhand swap
        // changes name, becoming SWAP_HELD_ITEMS.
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
    public void chunkmapBroadcast(Object entity, Object packet) {
        broadcastPacket(
                (Entity) entity,
                (Packet<?>)packet
        );
    }
    
    @Override
    public Object createEntityDestroyPacket(int entityId) {
        return createRemoveEntitiesPacket(entityId);
    }
    
    @Override
    public void send(Player player, Object packet) {
        sendPacket(player, (Packet<?>) packet);
    }
    
    @Override
    public void sendRaw(Player player, Object buf) {
        sendRawBytes(player, (FriendlyByteBuf)buf);
    }
}
