/*
 * Steers a mob's head toward a look target under its own limits. Every setLookAt overload ends in
 * one method that stores the target, the controller's yaw speed and pitch limit, and a three-tick
 * cooldown. Each tick then moves pitch and head yaw at most one step toward angles computed from
 * the target and the mob's position, with yOffset choosing the vertical reference point.
 * injectToEntity attaches the controller to a live mob through two reflected fields.
 */
package itemsadder.nms.v1_21;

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

/**
 * Replaces a mob's own LookControl so head pitch is clamped to maxPitchAngle and head yaw turns at
 * headSpeed degrees per tick.
 */
@VersionedImpl(type = BodyRotController.class, version = Version.v1_21)
public class HeadLookControl extends LookControl implements BodyRotController {

    /**
     * -999 is a marker meaning eye height; any other value is added to the entity's feet position.
     */
    private double yOffset;
    private float maxPitchAngle;
    private float headSpeed;

    /**
     * Both fields are looked up by type when the object is built: one in Mob holding its
     * LookControl, one in LookControl holding its Mob.
     */
    Field mobLookControlField = ReflectionUtil.findFieldOfType(Mob.class, LookControl.class);
    Field lookControlMobField = ReflectionUtil.findFieldOfType(LookControl.class, Mob.class);

    public HeadLookControl(double yOffset, float maxPitchAngle, float headSpeed) {
        super(null);  // the Mob in super will be set later
        this.yOffset = yOffset;
        this.maxPitchAngle = maxPitchAngle;
        this.headSpeed = headSpeed;
    }

    public HeadLookControl(Mob mob) {
        super(mob);
    }

    @Override
    public boolean injectToEntity(LivingEntity entity) {
        // Only Bukkit mobs wrap an NMS Mob with a look control; other living entities are
        // rejected.
        if (!(entity instanceof CraftMob)) return false;
        CraftMob craftMob = (CraftMob) entity;
        Mob nmsMob = craftMob.getHandle();
        // The live entity, both reflected fields, this controller and the NMS mob are handed
        // together to FieldAccessor.inject.
        FieldAccessor.inject(entity, lookControlMobField, mobLookControlField, this, nmsMob);

        return true;
    }

    @Override
    public boolean ejectFromEntity(LivingEntity entity) {
      return false;
    }

    @Override
    public void setLookAt(Vec3 targetVec) {
        this.setLookAt(targetVec.x, targetVec.y, targetVec.z);

    }

    @Override
    public void setLookAt(Entity entity) {
        this.setLookAt(entity.getX(), getWantedY(entity), entity.getZ());
    }

    @Override
    public void setLookAt(Entity entity, float yMaxRotSpeed, float maxHeadXRot) {
        this.setLookAt(entity.getX(), getWantedY(entity), entity.getZ(), yMaxRotSpeed, maxHeadXRot);
    }

    @Override
    public void setLookAt(double x, double y, double z) {
        this.setLookAt(x, y, z, this.mob.getHeadRotSpeed(), this.mob.getMaxHeadXRot());
    }

    /**
     * The passed yMaxRotSpeed and maxHeadXRot are ignored. Yaw speed and the pitch limit always
     * come from the constructor.
     */
    @Override
    public void setLookAt(double x, double y, double z, float yMaxRotSpeed, float maxHeadXRot) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = headSpeed;
        this.xMaxRotAngle = maxPitchAngle;
        // Three ticks of head motion follow each call unless it is called again.
        this.lookAtCooldown = 3;
    }

    @Override
    public void tick() {
        // The head turns only for lookAtCooldown ticks after the last setLookAt.
        if (lookAtCooldown <= 0) return;
        lookAtCooldown--;
        float newPitch = rotateTowards(mob.getXRot(), computeWantedPitch(), xMaxRotAngle);

        // A step landing outside ±xMaxRotAngle is clamped to it.
        mob.setXRot(Mth.clamp(newPitch, -xMaxRotAngle, xMaxRotAngle)); // prevent twist head Upside-Down

        Float wantedYaw = computeWantedYaw();
        if(wantedYaw != null){
            mob.yHeadRot = rotateTowards(mob.yHeadRot, wantedYaw, yMaxRotSpeed);
        }
    }

    protected void rotateHeadToBody() {
        // Turns the head toward the body only while the mob is still following a path.
        if(!this.mob.getNavigation().isDone()) {
            this.mob.yHeadRot = Mth.rotateIfNecessary(this.mob.yHeadRot, this.mob.yBodyRot, this.yMaxRotSpeed);
        }
    }

    protected float rotateTowards(float srcAngle, float targetAngle, float maxStep) {
        // degreesDifference gives the shortest turn: from 170 to -170 it is 20, so with maxStep 10
        // the result is 180, not a turn the long way round.
        float difference = Mth.degreesDifference(srcAngle, targetAngle);
        float clamped = Mth.clamp(difference, -maxStep, maxStep);
        return srcAngle + clamped;
    }

    protected float computeWantedPitch() {
        double dx = this.wantedX - this.mob.getX();
        double dy = this.wantedY - getWantedY(this.mob);
        double dz = this.wantedZ - this.mob.getZ();
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
        // Pitch is negative when looking up: dy 1 and horizontal distance 1 give atan2 of 45
        // degrees and a pitch of -45. A target almost at the reference point yields 0. dy is
        // measured from the mob's own getWantedY, so the same offset applies at both ends.
        return Math.abs(dy) > (double)1.0E-5F || Math.abs(horizontalDistance) > (double)1.0E-5F ? (float)(-(Mth.atan2(dy, horizontalDistance) * (double)(180F / (float)Math.PI))) : 0.0F;
    }

    protected Float computeWantedYaw() {
        double dx = this.wantedX - this.mob.getX();
        double dz = this.wantedZ - this.mob.getZ();

        // 90 is subtracted so yaw 0 faces +z: dx 0, dz 1 gives 90 minus 90, which is 0. A target
        // straight above or below returns null, and tick then leaves head yaw as it is.
        if(Math.abs(dz) > (double)1.0E-5F || Math.abs(dx) > (double)1.0E-5F){
            return (float)(Mth.atan2(dz, dx) * (double)(180F / (float)Math.PI)) - 90.0F;
        }
        else
            return null;
    }

    private double getWantedY(Entity entity) {
        if(yOffset == -999) return entity.getEyeY();
        return entity.position().y + yOffset;
    }
}
