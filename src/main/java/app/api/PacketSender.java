/*
 * Packet sending and sound-packet access over implementation-chosen raw, packet and target types,
 * plus per-player Netty state. A default method builds an entity-effect packet with ProtocolLib.
 */
package app.api;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;

import java.util.WeakHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

public interface PacketSender<R, P, E> {
    /**
     * Interface fields are implicitly static, so these two maps are shared by every
     * implementation. Weak keys let an entry disappear once its Player object is no longer
     * referenced.
     */
    WeakHashMap<Player, ChannelHandlerContext> handlerContexts = new WeakHashMap<>();
    WeakHashMap<Player, ChannelPipeline> pipelines = new WeakHashMap<>();

    void sendRaw(Player p, R packet);

    /**
     * Drops both cached entries for one player. cleanupAll covers only players still online.
     */
    default void cleanup(Player player){
        handlerContexts.remove(player);
        pipelines.remove(player);
    };
    default void cleanupAll(){
        for (Player p : Bukkit.getOnlinePlayers()) {
            cleanup(p);
        }
    };
    void send(Player p, P packet);
    P createEntityDestroyPacket(int entityId);

    void chunkmapBroadcast(E target, P packet);

    void setSoundOfPacket(Object packet, Object soundEffect);

    Object newSound(String sound);

    String getSoundKeyFromPacket(Object packet);

    default PacketContainer getFakePotionPacketProtocolLib(PotionEffectType potionEffectType, byte amplifier, int duration, byte flag, int paperEntityID) {

        // Fields are written by index: int 0 is the entity id, field 1 of all fields is the effect
        // converted through SlotNames, byte 0 is the amplifier, int 1 is the duration, and byte 1
        // is the flags. These indices must fit the packet layout of the running server.
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.ENTITY_EFFECT);
        packet.getIntegers().write(0, paperEntityID);
        packet.getModifier().write(1, SlotNames.getNms().getNmsPotionEffect(potionEffectType));
        packet.getBytes().write(0, amplifier);//amplifier
        packet.getIntegers().write(1, duration);
        // The flag byte is passed through exactly as given.
        packet.getBytes().write(1, flag);
        return packet;
    }

    EnumWrappers.PlayerDigType getPlayerAction(PacketContainer packet);
}
