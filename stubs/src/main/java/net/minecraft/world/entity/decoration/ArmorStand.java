// Stand-in for the server's ArmorStand: its flags (small, no base plate, marker) and the poses of its head and
// right arm, as synced values.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.Rotations;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Only the head and right arm poses are kept; the server's armor stand also syncs body, left arm
 * and leg poses.
 */
public class ArmorStand extends LivingEntity {
    public static final EntityDataAccessor<Byte> DATA_CLIENT_FLAGS = new EntityDataAccessor<>(15, EntityDataSerializers.BYTE);
    public static final EntityDataAccessor<Rotations> DATA_HEAD_POSE = new EntityDataAccessor<>(16, EntityDataSerializers.ROTATIONS);
    public static final EntityDataAccessor<Rotations> DATA_RIGHT_ARM_POSE = new EntityDataAccessor<>(19, EntityDataSerializers.ROTATIONS);
    private static final Rotations DEFAULT_HEAD_POSE = new Rotations(0, 0, 0);
    private static final Rotations DEFAULT_RIGHT_ARM_POSE = new Rotations(-15, 0, 10);
    public Rotations headPose = DEFAULT_HEAD_POSE;
    /** 1.20.6: headPose, always set with it. */
    public Rotations cg = DEFAULT_HEAD_POSE;
    public Rotations rightArmPose = DEFAULT_RIGHT_ARM_POSE;

    public ArmorStand(Level level, double x, double y, double z) {
        super(EntityType.ARMOR_STAND, level);
        entityData.define(DATA_CLIENT_FLAGS, (byte) 0);
        entityData.define(DATA_HEAD_POSE, DEFAULT_HEAD_POSE);
        entityData.define(DATA_RIGHT_ARM_POSE, DEFAULT_RIGHT_ARM_POSE);
        absMoveTo(x, y, z);
    }

    private void setClientFlag(int flag, boolean on) {
        byte flags = entityData.get(DATA_CLIENT_FLAGS);
        entityData.set(DATA_CLIENT_FLAGS, (byte) (on ? flags | flag : flags & ~flag));
    }

    public void setSmall(boolean small) {
        setClientFlag(0x01, small);
    }

    public void setNoBasePlate(boolean noBasePlate) {
        setClientFlag(0x08, noBasePlate);
    }

    public void setMarker(boolean marker) {
        setClientFlag(0x10, marker);
    }

    public boolean isMarker() {
        return (entityData.get(DATA_CLIENT_FLAGS) & 0x10) != 0;
    }

    public void setHeadPose(Rotations pose) {
        headPose = cg = pose;
        entityData.set(DATA_HEAD_POSE, pose);
    }

    public void setRightArmPose(Rotations pose) {
        rightArmPose = pose;
        entityData.set(DATA_RIGHT_ARM_POSE, pose);
    }
}
