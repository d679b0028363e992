// Stand-in for the server's MerchantOffers: a merchant's trades, in order.
package net.minecraft.world.item.trading;

import java.util.ArrayList;

public class MerchantOffers extends ArrayList<MerchantOffer> {
}
