package app.api;

/**
 * The ids of the play packets the plug-in writes as encoded bytes, in the protocol of 1.20.5 to 1.21.1.
 */
public final class PacketIds {
    /**
     * Packet ids shift between protocol versions, so these hold only for the range above.
     */
    public static final int SET_ENTITY_DATA = 0x58;
    public static final int TELEPORT_ENTITY = 0x70;

    private PacketIds() {}
}
