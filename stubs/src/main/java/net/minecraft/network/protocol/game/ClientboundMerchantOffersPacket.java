// Stand-in for the server's ClientboundMerchantOffersPacket: the trades of the merchant window the player has open.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.trading.MerchantOffers;

public class ClientboundMerchantOffersPacket implements Packet<Object> {
    private int containerId;
    private MerchantOffers offers;

    public ClientboundMerchantOffersPacket(int containerId, MerchantOffers offers) {
        this.containerId = containerId;
        this.offers = offers;
    }

    public int getContainerId() {
        return containerId;
    }

    public MerchantOffers getOffers() {
        return offers;
    }
}
