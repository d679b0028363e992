// Stand-in for the server's ServerboundSelectTradePacket: the player chose the trade of that index.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ServerboundSelectTradePacket implements Packet<Object> {
    private int item;

    public ServerboundSelectTradePacket(int item) {
        this.item = item;
    }

    public int getItem() {
        return item;
    }
}
