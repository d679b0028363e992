// Stand-in for the server's custom chat completions packet: adds or removes chat completions of a player.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

import java.util.List;

public record ClientboundCustomChatCompletionsPacket(Action action, List<String> entries) implements Packet<Object> {
    public enum Action {
        ADD, REMOVE, SET
    }
}
