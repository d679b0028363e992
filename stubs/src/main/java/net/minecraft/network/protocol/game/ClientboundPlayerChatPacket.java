// Stand-in for the server's player chat packet: a player's message, and the text shown for it unsigned.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

import java.util.UUID;

public class ClientboundPlayerChatPacket implements Packet<Object> {
    private final UUID sender;
    private final Component unsignedContent;

    public ClientboundPlayerChatPacket(UUID sender, Component unsignedContent) {
        this.sender = sender;
        this.unsignedContent = unsignedContent;
    }

    public UUID sender() {
        return sender;
    }

    public Component unsignedContent() {
        return unsignedContent;
    }
}
