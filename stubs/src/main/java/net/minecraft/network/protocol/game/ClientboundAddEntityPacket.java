// Stand-in for the server's add-entity packet: a new entity's id, kind, place and turn.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

import java.util.UUID;

public class ClientboundAddEntityPacket implements Packet<Object> {
    private final int id;
    private final UUID uuid;
    private final EntityType<?> type;
    private final double x;
    private final double y;
    private final double z;
    private final float xRot;
    private final float yRot;
    private final double yHeadRot;
    private final int data;
    private final Vec3 movement;

    public ClientboundAddEntityPacket(int id, UUID uuid, double x, double y, double z, float xRot, float yRot,
                                      EntityType<?> type, int data, Vec3 movement, double yHeadRot) {
        // Angles and movement are kept as given, while the server's packet packs each angle into a
        // byte and clamps each axis of movement to 3.9 either way.
        this.id = id;
        this.uuid = uuid;
        this.type = type;
        this.x = x;
        this.y = y;
        this.z = z;
        this.xRot = xRot;
        this.yRot = yRot;
        this.yHeadRot = yHeadRot;
        this.data = data;
        this.movement = movement;
    }

    /** 1.20.6: the entity as it stands. */
    public ClientboundAddEntityPacket(Entity entity) {
        this(entity.getId(), entity.getUUID(), entity.getX(), entity.getY(), entity.getZ(), entity.getXRot(), entity.getYRot(),
                entity.getType(), 0, entity.getDeltaMovement(), entity.getYHeadRot());
    }

    public int getId() {
        return id;
    }

    public EntityType<?> getType() {
        return type;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
