// Stand-in for ProtocolLib's EnumWrappers: only the enums this plug-in reads.
package com.comphenix.protocol.wrappers;

public final class EnumWrappers {
    private EnumWrappers() {}

    /** In the order of the server's equipment slots. */
    public enum ItemSlot {
        MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
    }

    public enum PlayerDigType {
        START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK, DROP_ALL_ITEMS, DROP_ITEM, RELEASE_USE_ITEM, SWAP_HELD_ITEMS
    }
}
