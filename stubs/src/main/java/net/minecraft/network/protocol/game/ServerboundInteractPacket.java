// Stand-in for the server's use-entity packet: a player attacking or using an entity, at a point of it or not.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.phys.Vec3;

public class ServerboundInteractPacket implements Packet<Object> {
    private final int entityId;
    private final ActionType action;
    /** Where on the entity it was used; null for an attack or a plain use. */
    private final Vec3 location;

    public ServerboundInteractPacket(int entityId, ActionType action, Vec3 location) {
        this.entityId = entityId;
        this.action = action;
        this.location = location;
    }

    public enum ActionType {
        INTERACT, ATTACK, INTERACT_AT
    }
}
