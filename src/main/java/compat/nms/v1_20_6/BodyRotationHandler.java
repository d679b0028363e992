/*
 * Swaps a mob's body-rotation controller for this one through reflection, and can later put a
 * fresh vanilla controller back. While the mob moves, clientTick turns its body toward its visual
 * yaw and keeps the head near the body. While it stands still, a head turn of more than 15 degrees
 * pulls the body toward the head. After more than 10 idle ticks, the body is drawn to the head
 * with an allowance that shrinks each tick.
 */
package compat.nms.v1_20_6;

import app.api.AngleUtil;
import app.api.FieldAccessor;
import app.api.ReflectionUtil;
import app.api.VersionedImpl;

import java.lang.reflect.Field;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.control.BodyRotationControl;

import org.bukkit.craftbukkit.v1_20_R4.entity.CraftMob;
import org.bukkit.entity.LivingEntity;

@VersionedImpl(type = AngleUtil.class, version = Version.v1_20_6)
@SuppressWarnings("unchecked")
public class BodyRotationHandler extends BodyRotationControl implements AngleUtil {
    private float maxRotationSpeed;
    /**
     * Found by type: the Mob field that holds its controller and the controller field that holds
     * its Mob; both are passed to FieldAccessor.inject.
     */
    Field mobBodyControlField = ReflectionUtil.findFieldOfType(Mob.class, BodyRotationControl.class);
    Field bodyControlMobField = ReflectionUtil.findFieldOfType(BodyRotationControl.class, Mob.class);
    private Mob mob;

    private static final int headBodyThreshold = 15;
    private static final int idleTicksBeforeFront = 10;
    private static final int frontFacingDelay = 10;
    private int idleTicks;
    private float lastHeadYaw;

    public BodyRotationHandler(float maxRot) {
        // No mob is bound here, and the Mob constructor leaves maxRotationSpeed at 0; mob is set
        // only by injectToEntity or ejectFromEntity, which clientTick needs first.
        super(null);
        maxRotationSpeed = maxRot;
    }

    public BodyRotationHandler(Mob entity) {
        super(entity);
    }

    @Override
    public boolean injectToEntity(LivingEntity entity) {
        if (!(entity instanceof CraftMob)) return false;
        mob = ((CraftMob) entity).getHandle();
        FieldAccessor.inject(entity, bodyControlMobField, mobBodyControlField, this, mob);
        return true;
    }

    @Override
    public boolean ejectFromEntity(LivingEntity entity) {
        if (!(entity instanceof CraftMob)) return false;
        mob = ((CraftMob) entity).getHandle();
        // A newly built vanilla controller is injected, not one saved at injection time.
        BodyRotationControl vanillaControl = new BodyRotationControl(mob);
        FieldAccessor.inject(entity, bodyControlMobField, mobBodyControlField, vanillaControl, mob);
        return true;
    }

    public void clientTick() {
        if (isMoving()) {
            // The body turns at most 10 degrees per tick toward the visual yaw, then the head is
            // kept within maxRotationSpeed of the body.
            mob.yBodyRot = rotateTowards(mob.yBodyRot, mob.getVisualRotationYInDegrees(), 10F);
            rotateHeadIfNecessary();
            lastHeadYaw = mob.yHeadRot;
            idleTicks = 0;
        } else {
            // The comparison uses the raw yaw difference from lastHeadYaw, which is updated only
            // on a turn larger than the threshold or while moving.
            if (Math.abs(mob.yHeadRot - lastHeadYaw) > headBodyThreshold) {
                idleTicks = 0;
                lastHeadYaw = mob.yHeadRot;
                rotateBodyIfNecessary();
            } else {
                idleTicks++;
                if (idleTicks > idleTicksBeforeFront) rotateHeadTowardsFront();
            }
        }
    }

    private void rotateBodyIfNecessary() {
        mob.yBodyRot = Mth.rotateIfNecessary(mob.yBodyRot, mob.yHeadRot, maxRotationSpeed);
    }

    private void rotateHeadIfNecessary() {
        mob.yHeadRot = Mth.rotateIfNecessary(mob.yHeadRot, mob.yBodyRot, maxRotationSpeed);
    }

    private void rotateHeadTowardsFront() {
        // For example, at idleTicks 11 progress is 0.1, so the body may stay up to 0.9 of ab()
        // from the head; from idleTicks 20 on, progress is 1 and the body matches the head yaw.
        float progress = Mth.clamp((idleTicks - frontFacingDelay) / (float) idleTicksBeforeFront, 0, 1);
        float maxHeadRot = mob.ab();
        float toRotate = maxHeadRot * (1 - progress);
        mob.yBodyRot = Mth.rotateIfNecessary(mob.yBodyRot, mob.yHeadRot, toRotate);
    }

    private boolean isMoving() {
        // The squared XZ distance between du()/dA() and xo/zo is compared with a small fixed
        // threshold, so very small shifts count as standing still.
        double xzDelta = (mob.du() - mob.xo) * (mob.du() - mob.xo) + (mob.dA() - mob.zo) * (mob.dA() - mob.zo);
        return xzDelta > 2.500000277905201E-7D;
    }
}
