package app.api;

/**
 * The merchant window whose offers were fixed for a player, and the index of its last vanilla
 * trade: the offers after it were added.
 */
public class OfferState {
    public final int containerId;
    /**
     * Offers with a greater index were added; e.g. 4 means offers 0 to 4 are the vanilla ones.
     */
    public final int lastVanillaTradeIndex;

    public OfferState(int containerId, int lastVanillaTradeIndex) {
        this.containerId = containerId;
        this.lastVanillaTradeIndex = lastVanillaTradeIndex;
    }
}
