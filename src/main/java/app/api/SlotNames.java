package app.api;

/**
 * A static front over the running version's ItemAdapter.
 */
public final class SlotNames {
    private static ItemAdapter nms;

    private SlotNames() {}

    public static ItemAdapter instance() {
        if (nms == null) nms = ImplementationLoader.load(ItemAdapter.class);
        return nms;
    }
}
