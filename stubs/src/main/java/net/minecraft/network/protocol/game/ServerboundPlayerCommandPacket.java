// Stand-in for the server's entity-action packet: a player starting or stopping to sneak, sprint, and so on.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ServerboundPlayerCommandPacket implements Packet<Object> {
    private final int id;
    private final Action action;

    public ServerboundPlayerCommandPacket(Entity entity, Action action) {
        this.id = entity.getId();
        this.action = action;
    }

    public enum Action {
        PRESS_SHIFT_KEY, RELEASE_SHIFT_KEY, STOP_SLEEPING, START_SPRINTING, STOP_SPRINTING, START_RIDING_JUMP,
        STOP_RIDING_JUMP, OPEN_INVENTORY, START_FALL_FLYING
    }
}
