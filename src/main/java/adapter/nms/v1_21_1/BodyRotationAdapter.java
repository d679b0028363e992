/*
 * Replaces a mob's vanilla body-rotation controller with one that holds the body still while the
 * mob stands and lets the head roam up to maxRotation before the body slowly catches up.
 * injectToEntity binds the mob and hands this controller, with two fields found by type, to
 * FieldAccessor.inject. ejectFromEntity does the same with a fresh vanilla controller. clientTick
 * needs a bound mob, so an instance built with the maxRotation constructor must be injected before
 * it ticks.
 */
package adapter.nms.v1_21_1;

import app.api.AngleUtil;
import app.api.FieldAccessor;
import app.api.ReflectionUtil;
import app.api.VersionedImpl;

import java.lang.reflect.Field;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.control.BodyRotationControl;

import org.bukkit.craftbukkit.entity.CraftMob;
import org.bukkit.entity.LivingEntity;

@VersionedImpl(type = AngleUtil.class, version = Version.v1_21_1)
public class BodyRotationAdapter extends BodyRotationControl implements AngleUtil {

    private float maxRotation;
    private Mob mob;
    Field mobBodyControlField;
    Field bodyControlMobField;
    private int idleTicks;
    /**
     * Body yaw kept between ticks and written back to the mob on every idle tick.
     */
    private float bodyYaw;
    private float lastHeadYaw;

    public BodyRotationAdapter(float maxRotationDegrees) {
        super(null);
        this.mobBodyControlField = ReflectionUtil.findFieldOfType(Mob.class, BodyRotationControl.class);
        this.bodyControlMobField = ReflectionUtil.findFieldOfType(BodyRotationControl.class, Mob.class);
        this.maxRotation = maxRotationDegrees;
        this.bodyYaw = 0;
    }

    /**
     * Binds the mob right away but leaves maxRotation at its float default of 0.
     */
    public BodyRotationAdapter(Mob mob) {
        super(mob);
        this.mobBodyControlField = ReflectionUtil.findFieldOfType(Mob.class, BodyRotationControl.class);
        this.bodyControlMobField = ReflectionUtil.findFieldOfType(BodyRotationControl.class, Mob.class);
        this.bodyYaw = mob.yBodyRot;
    }

    @Override
    public boolean injectToEntity(LivingEntity entity) {
        if (!(entity instanceof CraftMob craftMob)) return false;
        mob = craftMob.getHandle();
        bodyYaw = mob.yBodyRot;
        FieldAccessor.inject(entity, bodyControlMobField, mobBodyControlField, this, mob);
        return true;
    }

    @Override
    public boolean ejectFromEntity(LivingEntity entity) {
        if (!(entity instanceof CraftMob craftMob)) return false;
        mob = craftMob.getHandle();
        FieldAccessor.inject(entity, bodyControlMobField, mobBodyControlField, new BodyRotationControl(mob), mob);
        return true;
    }

    @Override
    public void clientTick() {
        if (isMoving()) {
            // While moving, the body turns toward the movement yaw by up to 10 degrees per tick,
            // the head is clamped to within maxRotation of it, and the stored yaw follows the body.
            mob.yBodyRot = rotateTowards(mob.yBodyRot, mob.getYRot(), 10.0F);
            rotateHeadIfNecessary();
            bodyYaw = mob.yBodyRot;
            lastHeadYaw = mob.yHeadRot;
            idleTicks = 0;
        } else {
            // The body starts turning only from the second idle tick on, because idleTicks is
            // still 0 on the first tick after movement stops.
            if (Math.abs(mob.yHeadRot - bodyYaw) > maxRotation) {
                if (idleTicks > 0)
                    turnBodyTowardsHead();
            }
            idleTicks++;
            mob.yBodyRot = bodyYaw;
        }
    }

    private void rotateHeadIfNecessary() {
        mob.yHeadRot = Mth.rotateIfNecessary(mob.yHeadRot, mob.yBodyRot, maxRotation);
    }

    private void turnBodyTowardsHead() {
        // Wraps the difference into -180..180 so the body turns the short way: head 350 and body
        // 10 give 340, wrapped to -20, so the body moves by -2 to 8.
        float angleDifference = mob.yHeadRot - bodyYaw;
        if (angleDifference > 180) {
            angleDifference -= 360;
        } else if (angleDifference < -180) {
            angleDifference += 360;
        }
        bodyYaw += angleDifference * 0.1f; // You can adjust the multiplier for a smoother or faster response
        bodyYaw = normalizeAngle(bodyYaw);
        mob.yBodyRot = bodyYaw;
    }

    private float normalizeAngle(float angle) {
        // Java's % keeps the sign, so negatives are shifted up: -5 becomes 355, and 725 becomes 5.
        float correctedAngle = angle % 360;
        if (correctedAngle < 0) {
            correctedAngle += 360;
        }
        return correctedAngle;
    }

    private boolean isMoving() {
        // Compares the squared horizontal distance from the previous position xo/zo with a small
        // fixed threshold, so vertical motion alone never counts as moving.
        double dX = mob.getX() - mob.xo;
        double dZ = mob.getZ() - mob.zo;
        return dX * dX + dZ * dZ > 2.500000277905201E-7;
    }
}
