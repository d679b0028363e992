/*
 * Replaces a mob's look control with one whose turn limits are fixed at construction.
 * injectToEntity swaps this object into a CraftMob through two fields found by type. setLookAt
 * stores a target point and starts a three-tick countdown, and each tick() call rotates pitch and
 * head yaw toward that point in bounded steps until the countdown ends. k() and l() derive the
 * target pitch and yaw from the stored point and the mob's position, with getWantedY choosing the
 * height used on both sides.
 */
package compat.nms.v1_20_6;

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

import org.bukkit.craftbukkit.v1_20_R4.entity.CraftMob;
import org.bukkit.entity.LivingEntity;

@VersionedImpl(type = {BodyRotController.class}, version = Version.v1_20_6)
public class FakeLookControl extends LookControl implements BodyRotController {

    private double yOffset;
    private float maxHeadRotation;
    private float maxBodyRotation;
    // Looked up by type on every instance: the LookControl-typed field of Mob and the Mob-typed
    // field of LookControl, both handed to FieldAccessor.inject.
    Field lookControlField = ReflectionUtil.findFieldOfType(Mob.class, LookControl.class);
    Field mobField = ReflectionUtil.findFieldOfType(LookControl.class, Mob.class);

    public FakeLookControl(double yOffset, float maxHeadRotation, float maxBodyRotation) {
        // LookControl receives null here; injectToEntity then passes mobField and the mob's handle
        // to FieldAccessor.inject together with this object.
        super(null);
        this.yOffset = yOffset;
        this.maxHeadRotation = maxHeadRotation;
        this.maxBodyRotation = maxBodyRotation;
    }

    public FakeLookControl(Mob mob) {
        super(mob);
    }

    @Override
    public boolean injectToEntity(LivingEntity livingEntity) {
        // Only CraftMob wrappers hold a Mob handle; any other LivingEntity is left alone and false
        // is returned.
        if (!(livingEntity instanceof CraftMob craftMob)) return false;
        Mob mob = craftMob.getHandle();
        FieldAccessor.inject(livingEntity, mobField, lookControlField, this,
                mob);
        return true;
    }

    @Override
    public boolean ejectFromEntity(LivingEntity livingEntity) {
        return false;
    }

    public void setLookAt(Vec3 vector) {
        setLookAt(vector.x, vector.y, vector.z);
    }

    public void setLookAt(Entity entity) {
        setLookAt(entity.du(), getWantedY(entity), entity.dA());
    }

    public void setLookAt(Entity entity, float horizontalFov, float verticalFov) {
        this.setLookAt(entity.du(), getWantedY(entity), entity.dA(), horizontalFov, verticalFov);
    }

    public void setLookAt(double x, double y, double z) {
        // getMaxHeadYRot() and aa() are passed as the fov values, but the five-argument overload
        // discards them.
        this.setLookAt(x, y, z, this.mob.getMaxHeadYRot(), this.mob.aa());
    }

    public void setLookAt(double x, double y, double z, float horizontalFov, float verticalFov) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        // The fov arguments are ignored: pitch is capped by maxHeadRotation and yaw turns at most
        // maxBodyRotation degrees per tick.
        this.yMaxRotSpeed = maxBodyRotation;
        this.xMaxRotAngle = maxHeadRotation;
        this.lookAtCooldown = 3;
    }

    public void tick() {
        // The head turns only for lookAtCooldown ticks after the last setLookAt.
        if (this.lookAtCooldown <= 0) {
            return;
        }
        this.lookAtCooldown--;
        float pitch = this.rotateTowards(this.mob.dH(), this.k(),
                this.xMaxRotAngle);
        // The pitch is clamped to plus or minus xMaxRotAngle.
        this.mob.s(Mth.clamp(pitch, -this.xMaxRotAngle, this.xMaxRotAngle));
        Float yaw = this.l();
        // l() returns null when the target is straight above or below the mob, and the head yaw is
        // then left as it is.
        if (yaw != null) {
            this.mob.yHeadRot = this.rotateTowards(this.mob.yHeadRot, yaw,
                    this.yMaxRotSpeed);
        }

    }

    protected void j() {
        // Whenever K().isDone() is false, the head yaw is pulled toward yBodyRot by at most
        // yMaxRotSpeed.
        if (!this.mob.K().isDone()) {
            this.mob.yHeadRot = Mth.rotateIfNecessary(this.mob.yHeadRot, this.mob.yBodyRot,
                    this.yMaxRotSpeed);
        }
    }

    protected float rotateTowards(float current, float target, float maxStep) {
        // E.g. current 10, target 50, maxStep 15: the difference of 40 is clamped to 15, giving
        // 25. degreesDifference keeps the step on the shorter way round.
        float difference = Mth.degreesDifference(current, target);
        float step = Mth.clamp(difference, -maxStep, maxStep);
        return current + step;
    }

    protected float k() {
        double dx = this.wantedX - this.mob.du();
        double dy = this.wantedY - getWantedY(mob);
        double dz = this.wantedZ - this.mob.dA();
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
        // When both offsets are near zero the target sits at the reference point and the pitch is
        // 0. Otherwise the sign is flipped, so a target above gives a negative pitch.
        if ((Math.abs(dy) > 9.999999747378752E-6D) || (Math.abs(horizontalDistance) > 9.999999747378752E-6D)) {
            return (float) (-(Mth.atan2(dy, horizontalDistance) * 57.2957763671875D));
        } else {
            return 0.0F;
        }
    }

    protected Float l() {
        double dx = this.wantedX - this.mob.du();
        double dz = this.wantedZ - this.mob.dA();
        if (Math.abs(dz) > 9.999999747378752E-6D || Math.abs(dx) > 9.999999747378752E-6D) {
            return (float) (Mth.atan2(dz, dx) * 57.2957763671875D) - 90.0F;
        } else {
            return null;
        }
    }

    private double getWantedY(Entity entity) {
        // A yOffset of -999 selects dy() of the entity; any other value is added to the y of
        // trackingPosition(). The Mob-only constructor leaves yOffset at 0.
        if (yOffset == -999) {
            return entity.dy();
        }
        return entity.trackingPosition().y + yOffset;
    }

}
