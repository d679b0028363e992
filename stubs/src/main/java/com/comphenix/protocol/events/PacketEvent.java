// Stand-in for ProtocolLib's PacketEvent: a packet on its way to or from a player, which can be cancelled.
package com.comphenix.protocol.events;

import org.bukkit.entity.Player;

public class PacketEvent {
    private PacketContainer packet;
    private final Player player;
    private boolean cancelled;

    public PacketEvent(PacketContainer packet, Player player) {
        this.packet = packet;
        this.player = player;
    }

    public PacketContainer getPacket() {
        return packet;
    }

    /** A listener's replacement of the packet. */
    public void setPacket(PacketContainer packet) {
        this.packet = packet;
    }

    public Player getPlayer() {
        return player;
    }

    /** A player still logging in; never here. */
    public boolean isPlayerTemporary() {
        return false;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
