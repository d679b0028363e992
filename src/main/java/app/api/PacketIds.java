package app.api;

/**
 * Ids of the play packets the plug-in writes by hand; the same in 1.20.6, 1.21 and 1.21.1.
 */
public final class PacketIds {
    public static final int TELEPORT_ENTITY = 0x70;

    private PacketIds() {}
}
