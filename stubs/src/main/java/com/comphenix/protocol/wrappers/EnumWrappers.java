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

    /** In the order of the server's entity-action packet's actions. */
    public enum PlayerAction {
        START_SNEAKING, STOP_SNEAKING, LEAVE_BED, START_SPRINTING, STOP_SPRINTING, START_RIDING_JUMP, STOP_RIDING_JUMP,
        OPEN_INVENTORY, START_FALL_FLYING
    }

    /** In the order of the server's use-entity packet's actions. */
    public enum EntityUseAction {
        INTERACT, ATTACK, INTERACT_AT
    }
}
