/*
 * Puts packets into a player's netty channel on a 1.20.6 server, and builds or reads a few packet
 * types. connectionOf reads the Connection by reflection from the player's listener. send caches
 * the channel pipeline per player and writes whole packets through all of it. sendRaw caches the
 * encoder's handler context and writes already-encoded data from there. Both writers, and cleanup,
 * return early once the listener reports that it is disconnected; the other methods wrap sound,
 * entity-removal and dig-action packets so callers need no version-specific types.
 */
package compat.nms.v1_20_6;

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
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerCommonPacketListenerImpl;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;

import org.bukkit.craftbukkit.v1_20_R4.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Sends packets into the player's netty channel: whole packets through the pipeline, encoded
 * buffers past the encoder. The channel pieces are cached per player.
 */
@VersionedImpl(type = PacketSender.class, version = Version.v1_20_6)
@SuppressWarnings("rawtypes")
public class PacketSenderAdapter implements PacketSender {
    /**
     * Found by type rather than by name: the first field of type Connection in the common listener
     * class. connectionOf reads it from the player's game listener.
     */
    static Field connectionField = ReflectionUtil.findFieldOfType(ServerCommonPacketListenerImpl.class, Connection.class);
    /**
     * The sound packet's Holder field; it is null when no such field exists, and then
     * setSoundOfPacket does nothing.
     */
    private static final Field soundHolderField = ReflectionUtil.findFieldOfType(ClientboundSoundPacket.class, Holder.class);

    private Connection connectionOf(Player player) throws IllegalAccessException {
        return (Connection) connectionField.get(((CraftPlayer) player).getHandle().connection);
    }

    @Override
    public void sendRaw(Player player, Object raw) {
        if (((CraftPlayer) player).getHandle().connection.isDisconnected()) return;
        ChannelHandlerContext ctx = handlerContexts.get(player);
        if (ctx == null) {
            try {
                // Writing through the "encoder" handler's context starts the write at the handler
                // before it, so the encoder is skipped and raw must already be encoded. The
                // context is looked up once and then reused from the cache.
                ctx = connectionOf(player).channel.pipeline().context("encoder");
                handlerContexts.put(player, ctx);
            } catch (IllegalAccessException e) {
                ErrorLog.error("Failed to read player connection field. Some features might not work correctly!", e);
            }
        }
        // Still null only when the reflective read failed; the error has been logged and the data
        // is dropped.
        if (ctx == null) return;
        // With customRawWrite on, raw must be a FriendlyByteBuf and is handed to
        // ChannelUtil.write. Otherwise netty's writeAndFlush sends it as it is.
        if (Config.customRawWrite) ChannelUtil.write(ctx, (FriendlyByteBuf) raw);
        else ctx.writeAndFlush(raw);
    }

    @Override
    public void cleanup(Player player) {
        // The interface's cleanup runs first, even for a disconnected player; the pipeline
        // handlers are only cleaned while the player is connected.
        PacketSender.super.cleanup(player);
        if (((CraftPlayer) player).getHandle().connection.isDisconnected()) return;
        try {
            ChannelPipeline pipeline = connectionOf(player).channel.pipeline();
            // Every named handler's context goes to ChannelUtil.cleanup, whatever handler it
            // belongs to.
            for (String name : pipeline.names()) ChannelUtil.cleanup(pipeline.context(name));
        } catch (IllegalAccessException e) {
            ErrorLog.error("Failed to read player connection field. Some features might not work correctly!", e);
        }
    }

    @Override
    public void send(Player player, Object packet) {
        ServerGamePacketListenerImpl connection = ((CraftPlayer) player).getHandle().connection;
        if (connection.isDisconnected()) return;
        ChannelPipeline pipeline = pipelines.get(player);
        if (pipeline == null) {
            try {
                pipeline = connectionOf(player).channel.pipeline();
                pipelines.put(player, pipeline);
            } catch (IllegalAccessException e) {
                ErrorLog.error("Failed to read player connection field. Some features might not work correctly!", e);
            }
        }
        // Unlike sendRaw, this writes on the pipeline itself, so the packet passes every outbound
        // handler, the encoder included.
        if (pipeline != null) pipeline.writeAndFlush(packet);
    }

    @Override
    public Object createEntityDestroyPacket(int entityId) {
        return new ClientboundRemoveEntitiesPacket(entityId);
    }

    /**
     * To the players tracking the entity, and to the entity itself when it is a player.
     */
    @Override
    public void chunkmapBroadcast(Object target, Object packet) {
        Entity entity = (Entity) target;
        ((ServerChunkCache) entity.dP().getChunkSource()).chunkMap.broadcast(entity, (Packet<?>) packet);
        // This direct send is skipped when that player's listener is already disconnected.
        if (entity instanceof ServerPlayer player && !player.connection.isDisconnected()) player.connection.send((Packet<?>) packet);
    }

    @Override
    public void setSoundOfPacket(Object packet, Object sound) {
        if (soundHolderField == null) return;
        // Holder.direct wraps the sound object itself rather than a registry entry, so an event
        // made fresh by newSound can be stored.
        ReflectionUtil.setField(soundHolderField, packet, Holder.direct(sound));
    }

    @Override
    public Object newSound(String key) {
        // ResourceLocation gives a key without a namespace the "minecraft" namespace, so
        // "block.stone.break" becomes "minecraft:block.stone.break". A variable-range event needs
        // no fixed range.
        return SoundEvent.createVariableRangeEvent(new ResourceLocation(key));
    }

    @Override
    public String getSoundKeyFromPacket(Object packet) {
        // The reverse of newSound: it takes the value of the packet's sound holder and returns its
        // location as "namespace:path".
        return ((ClientboundSoundPacket) packet).getSound().value().getLocation().toString();
    }

    @Override
    public EnumWrappers.PlayerDigType getPlayerAction(PacketContainer packet) {
        // The switch expression has no default, so it must cover every server action. Each action
        // maps to the ProtocolLib constant of the same name, except SWAP_ITEM_WITH_OFFHAND, which
        // becomes SWAP_HELD_ITEMS.
        return switch (((ServerboundPlayerActionPacket) packet.getHandle()).getAction()) {
            case START_DESTROY_BLOCK -> EnumWrappers.PlayerDigType.START_DESTROY_BLOCK;
            case ABORT_DESTROY_BLOCK -> EnumWrappers.PlayerDigType.ABORT_DESTROY_BLOCK;
            case STOP_DESTROY_BLOCK -> EnumWrappers.PlayerDigType.STOP_DESTROY_BLOCK;
            case DROP_ALL_ITEMS -> EnumWrappers.PlayerDigType.DROP_ALL_ITEMS;
            case DROP_ITEM -> EnumWrappers.PlayerDigType.DROP_ITEM;
            case RELEASE_USE_ITEM -> EnumWrappers.PlayerDigType.RELEASE_USE_ITEM;
            case SWAP_ITEM_WITH_OFFHAND -> EnumWrappers.PlayerDigType.SWAP_HELD_ITEMS;
        };
    }
}
