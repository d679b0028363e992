/*
 * Replaces a mob's body rotation controller with one that turns the body toward the head within a
 * configurable limit. injectToEntity stores the server-side mob and hands this object, together
 * with two reflected fields, to FieldAccessor.inject. ejectFromEntity does the same with a fresh
 * stock BodyRotationControl. clientTick reads and writes the stored mob's yaw fields, so an inject
 * must come before it. While the mob moves, the head is kept within maxRotation of the body. While
 * it stands still, a head turn beyond 15 degrees drags the body along, and a head held steady for
 * more than 10 ticks lets the body swing round with a shrinking allowance.
 */
package itemsadder.nms.v1_21;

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

// net.minecraft.world.entity.ai.control.BodyRotationControl
@VersionedImpl(type = AngleUtil.class, version = Version.v1_21)
public class BodyRotationHandler extends BodyRotationControl implements AngleUtil
{
    /**
     * Both fields are resolved per instance at construction, one on Mob and one on
     * BodyRotationControl, and are always passed to inject as a pair.
     */
    Field mobToControlField = ReflectionUtil.findFieldOfType(Mob.class, BodyRotationControl.class);
    Field controlToMobField = ReflectionUtil.findFieldOfType(BodyRotationControl.class, Mob.class);

    /**
     * Assigned only in injectToEntity and ejectFromEntity; neither constructor sets it.
     */
    private Mob mob;

    /**
     * Head yaw change in degrees, while standing still, beyond which the body is pulled to follow
     * the head.
     */
    private static final int HEAD_STABLE_ANGLE = 15;
    /**
     * Number of still ticks the head must stay within HEAD_STABLE_ANGLE before
     * rotateHeadTowardsFront starts.
     */
    private static final int HEAD_STABLE_TIME = 10;
    private static final int DELAY_BEFORE_HEAD_FOLLOW_BODY = 10;
    private int headStableTime;
    private float lastStableYHeadRot;

    public BodyRotationHandler(float maxLookAngle)
    {
        // Passes null to the parent, so this instance has no mob until injectToEntity assigns one.
        super(null);
        // Largest allowed gap in degrees between head and body yaw before rotateIfNecessary pulls
        // one toward the other.
        this.maxRotation = maxLookAngle;
    }

    public BodyRotationHandler(Mob mob)
    {
        super(mob);
    }

    @Override
    public boolean injectToEntity(LivingEntity livingEntity) {
        if(!(livingEntity instanceof CraftMob craftMob)) return false;

        this.mob = craftMob.getHandle();

        FieldAccessor.inject(livingEntity, controlToMobField, mobToControlField, this, mob);
        return true;
    }

    @Override
    public boolean ejectFromEntity(LivingEntity livingEntity) {
        if(!(livingEntity instanceof CraftMob craftMob)) return false;

        this.mob = craftMob.getHandle();

        // Puts back a plain BodyRotationControl for the mob, which drops this handler's limit and
        // timers.
        FieldAccessor.inject(livingEntity, controlToMobField, mobToControlField, new BodyRotationControl(this.mob), mob);
        return true;
    }

    private float maxRotation;
    public void clientTick() {
        // Movement resets the timer and records the current head yaw as stable, so the stillness
        // count starts from zero once the mob stops.
        if (this.isMoving()) {
            this.mob.yBodyRot = rotateTowards(this.mob.yBodyRot, this.mob.getYRot(), 10.0F);
            this.rotateHeadIfNecessary();
            this.lastStableYHeadRot = this.mob.yHeadRot;
            this.headStableTime = 0;
        } else {
            // Example: a stable yaw of 90 and a head at 110 differ by 20, which is above 15, so
            // the reference becomes 110 and the body is pulled to within maxRotation of the head.
            if (Math.abs(this.mob.yHeadRot - this.lastStableYHeadRot) > HEAD_STABLE_ANGLE) {
                this.headStableTime = 0;
                this.lastStableYHeadRot = this.mob.yHeadRot;
                this.rotateBodyIfNecessary();
            } else {
                ++this.headStableTime;
                // The body starts swinging toward the head only from the 11th consecutive still
                // tick.
                if (this.headStableTime > HEAD_STABLE_TIME) {
                    this.rotateHeadTowardsFront();
                }
            }

        }
    }

    private void rotateBodyIfNecessary() {
        // Mth.rotateIfNecessary moves the body yaw just enough to lie within maxRotation degrees
        // of the head yaw.
        this.mob.yBodyRot = Mth.rotateIfNecessary(this.mob.yBodyRot, this.mob.yHeadRot, this.maxRotation);
    }

    private void rotateHeadIfNecessary() {
        this.mob.yHeadRot = Mth.rotateIfNecessary(this.mob.yHeadRot, this.mob.yBodyRot, this.maxRotation);
    }

    private void rotateHeadTowardsFront() {
        int ticksPastStable = this.headStableTime - HEAD_STABLE_TIME;
        // Example: headStableTime 15 gives ticksPastStable=5 and turnProgress=0.5, which allows
        // half the max head yaw. At 20 or more the allowance is 0.
        float turnProgress = Mth.clamp(ticksPastStable / 10.0F, 0.0F, 1.0F);
        float maxHeadOffset = this.mob.getMaxHeadYRot() * (1.0F - turnProgress);
        this.mob.yBodyRot = Mth.rotateIfNecessary(this.mob.yBodyRot, this.mob.yHeadRot, maxHeadOffset);
    }

    // True when the mob moved horizontally since the last tick
    private boolean isMoving() {
        // Only X and Z are compared, so a mob falling or jumping in place counts as not moving.
        double dx = this.mob.getX() - this.mob.xo;
        double dz = this.mob.getZ() - this.mob.zo;
        return dx * dx + dz * dz > 2.500000277905201E-7D;
    }
}
