// Stand-in for the server's EntityDataSerializers: the kinds of synced values the stand-in's entities hold, under
// their protocol ids.
package net.minecraft.network.syncher;

import net.minecraft.core.Rotations;

public final class EntityDataSerializers {
    /**
     * Only four kinds here; Minecraft defines many more.
     */
    public static final EntityDataSerializer<Byte> BYTE = new EntityDataSerializer<>(0, (buf, value) -> buf.writeByte(value));
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>(1, (buf, value) -> buf.writeVarInt(value));
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>(3, (buf, value) -> buf.writeFloat(value));
    public static final EntityDataSerializer<Rotations> ROTATIONS = new EntityDataSerializer<>(9, (buf, value) -> {
        buf.writeFloat(value.getX());
        buf.writeFloat(value.getY());
        buf.writeFloat(value.getZ());
    });

    private EntityDataSerializers() {}
}
