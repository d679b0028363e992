package app.api;

/**
 * Static front over the running version's ItemAdapter.
 */
public final class SlotNames {
    private static ItemAdapter nms;

    private SlotNames() {}

    public static synchronized ItemAdapter getNms() {
        if (nms == null) nms = ImplementationLoader.load(ItemAdapter.class);
        return nms;
    }
}
