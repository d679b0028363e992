/*
 * Replaces a mob's look control so its head turns toward a target with a configured pitch limit
 * and yaw speed instead of the mob's own. Every setLookAt overload ends in the five-argument one.
 * That overload stores the target, sets the rotation limits from this controller's fields and arms
 * a three-tick countdown. tick then steps pitch and head yaw toward the target while the countdown
 * lasts. For entity targets the height comes from getWantedY. Pitch is measured from the mob's own
 * wanted height, so both ends use the same yOffset rule.
 */
package adapter.nms.v1_21_1;

import app.api.BodyRotController;
import app.api.FieldAccessor;
import app.api.ReflectionUtil;
import app.api.VersionedImpl;

import java.lang.reflect.Field;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.phys.Vec3;

import org.bukkit.craftbukkit.entity.CraftMob;
import org.bukkit.entity.LivingEntity;

@VersionedImpl(type = BodyRotController.class, version = Version.v1_21_1)
public class HeadLookController extends LookControl implements BodyRotController
{
    /**
     * Both fields are found by type, not by name: the Mob field that holds its LookControl, and
     * the LookControl field that points back at its Mob.
     */
    Field mobLookControlField = ReflectionUtil.findFieldOfType(Mob.class, LookControl.class);
    Field lookControlMobField = ReflectionUtil.findFieldOfType(LookControl.class, Mob.class);

    private double yOffset;
    /**
     * Used as xMaxRotAngle, so it is both the largest pitch step per tick and the absolute pitch
     * limit.
     */
    private float maxXRot;
    /**
     * Becomes yMaxRotSpeed, the largest head-yaw change in degrees per tick.
     */
    private float headRotSpeed;

    public HeadLookController(double yOffset, float maxXRot, float headRotSpeed)
    {
        // The mob is null here, and tick and setLookAt read mob. This instance only works once a
        // mob sits in its mob field; injectToEntity hands one to the injector along with
        // lookControlMobField.
        super(null);
        this.yOffset = yOffset;
        this.maxXRot = maxXRot;
        this.headRotSpeed = headRotSpeed;
    }

    /**
     * This constructor leaves yOffset, maxXRot and headRotSpeed at 0. Targets are then taken at feet
     * height, and the head neither pitches nor turns.
     */
    public HeadLookController(Mob mob)
    {
        super(mob);
    }

    @Override
    public boolean injectToEntity(LivingEntity livingEntity)
    {
        // Anything that is not a mob, such as a player, is rejected and left untouched.
        if (!(livingEntity instanceof CraftMob craftMob))
            return false;

        // Replaces the mob's current LookControl with this one
        Mob mob = craftMob.getHandle();
        FieldAccessor.inject(livingEntity, lookControlMobField, mobLookControlField, this, mob);

        return true;
    }

    @Override
    public boolean ejectFromEntity(LivingEntity livingEntity)
    {
        // Nothing is restored, and false is always returned.
        return false;
    }

    @Override
    public void setLookAt(Vec3 lookPos)
    {
        setLookAt(lookPos.x, lookPos.y, lookPos.z);
    }


    @Override
    public void setLookAt(Entity entity)
    {
        setLookAt(entity.getX(), getWantedY(entity), entity.getZ());
    }

    @Override
    public void setLookAt(Entity entity, float deltaYaw, float deltaPitch)
    {
        // The two deltas are passed on, but the five-argument overload takes its limits from
        // headRotSpeed and maxXRot.
        setLookAt(entity.getX(), getWantedY(entity), entity.getZ(), deltaYaw, deltaPitch);
    }

    @Override
    public void setLookAt(double wantedX, double wantedY, double wantedZ)
    {
        setLookAt(wantedX, wantedY, wantedZ, mob.getHeadRotSpeed(), mob.getMaxHeadXRot());
    }

    @Override
    public void setLookAt(double wantedX, double wantedY, double wantedZ, float deltaYaw, float deltaPitch)
    {
        this.wantedX = wantedX;
        this.wantedY = wantedY;
        this.wantedZ = wantedZ;
        // The limits come from the configured fields, so the speeds passed in by any overload have
        // no effect.
        this.yMaxRotSpeed = headRotSpeed;
        this.xMaxRotAngle = maxXRot;
        // The head keeps turning for three ticks unless setLookAt is called again.
        this.lookAtCooldown = 3;
    }

    @Override
    public void tick()
    {
        // The head turns only for lookAtCooldown ticks after the last setLookAt.
        if (this.lookAtCooldown <= 0)
            return;
        // The decrement comes before rotating, so a cooldown of 3 gives exactly three rotating
        // ticks: 3→2, 2→1, 1→0.
        this.lookAtCooldown--;
        // Rotate X (Pitch)
        float pitch = rotateTowards(mob.getXRot(), this.getPitchToTarget(), this.xMaxRotAngle);
        // A pitch outside ±xMaxRotAngle is clamped to it. For example, with a limit of 40, a
        // current pitch of 10 and a target of 60, the step gives 50, and 40 is applied.
        this.mob.setXRot(Mth.clamp(pitch, -this.xMaxRotAngle, this.xMaxRotAngle));

        // Rotate Y (Yaw)
        Float yaw = this.getYawToTarget();
        // Yaw is null when the target is straight above or below, and the head yaw then stays as
        // it is.
        if (yaw != null) {
            this.mob.yHeadRot = rotateTowards(this.mob.yHeadRot, yaw, this.yMaxRotSpeed);
        }
    }

    // A yOffset of -999 means the entity's eye height is used
    private double getWantedY(Entity entity)
    {
        // The sentinel is compared exactly. With a yOffset of 1.5 and an entity at y 64, the
        // result is 65.5.
        return yOffset == -999 ?
            entity.getEyeY() :
            entity.position().y + this.yOffset;
    }

    /**
     * Turns the head toward the body yaw, by at most yMaxRotSpeed, only while the mob's navigation
     * still has a path to follow.
     */
    protected void rotateHeadToBody()
    {
        if (!mob.getNavigation().isDone())
        {
            this.mob.yHeadRot = Mth.rotateIfNecessary(this.mob.yHeadRot, this.mob.yBodyRot, this.yMaxRotSpeed);
        }
    }

    /**
     * degreesDifference gives the wrapped difference. From 170 to -170 it is 20; with a step of 10
     * the result is 180. The sum itself is not wrapped.
     */
    protected float rotateTowards(float srcAngle, float targetAngle, float maxStep)
    {
        float angleDiff = Mth.degreesDifference(srcAngle, targetAngle);
        float clampedDiff = Mth.clamp(angleDiff, -maxStep, maxStep);
        return srcAngle + clampedDiff;
    }

    /**
     * 57.2957763671875 converts radians to degrees. The sign is flipped so a target above gives a
     * negative pitch: with 1 up and 1 across, atan2 is 45 and the result is -45.
     */
    protected float getPitchToTarget()
    {
        double xDiff = this.wantedX - this.mob.getX();
        double yDiff = this.wantedY - this.getWantedY(this.mob);
        double zDiff = this.wantedZ - this.mob.getZ();
        double sqrtXZ = Math.sqrt(xDiff * xDiff + zDiff * zDiff);

        return !(Math.abs(yDiff) > 1.0E-5F) && !(Math.abs(sqrtXZ) > 1.0E-5F) ?
            0.0F :
            (float)(-(Mth.atan2(yDiff, sqrtXZ) * 57.2957763671875));
    }

    /**
     * Subtracting 90 measures yaw from +Z. A target along +Z gives 90 − 90 = 0, and one along +X
     * gives 0 − 90 = -90.
     */
    protected Float getYawToTarget()
    {
        double xDiff = this.wantedX - this.mob.getX();
        double zDiff = this.wantedZ - this.mob.getZ();

        return !(Math.abs(zDiff) > 1.0E-5F) && !(Math.abs(xDiff) > 1.0E-5F) ?
            null :
            ((float)(Mth.atan2(zDiff, xDiff) * 57.2957763671875) - 90.0F);
    }
}
