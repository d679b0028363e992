// Stand-in for the server's Merchant: who trades, with its live offers.
package net.minecraft.world.item.trading;

public interface Merchant {
    MerchantOffers getOffers();
}
