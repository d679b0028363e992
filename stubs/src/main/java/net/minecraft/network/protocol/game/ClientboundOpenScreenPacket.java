// Stand-in for the server's open-screen packet: opens a window of a kind, with its id and title.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.MenuType;

public class ClientboundOpenScreenPacket implements Packet<Object> {
    private final int containerId;
    private final MenuType<?> type;
    private Component title;

    public ClientboundOpenScreenPacket(int containerId, MenuType<?> type, Component title) {
        this.containerId = containerId;
        this.type = type;
        this.title = title;
    }

    public int containerId() {
        return containerId;
    }

    public MenuType<?> type() {
        return type;
    }

    public Component title() {
        return title;
    }
}
