// Stand-in for the server's Mob: a living entity with AI, which can be made unaware, and whose look and body
// rotation controls turn it each tick. The 1.20.6 obfuscated names sit beside their Mojang twins and do the same.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public boolean aware = true;
    protected LookControl lookControl = new LookControl(this);
    private final BodyRotationControl bodyRotationControl = new BodyRotationControl(this);
    private final PathNavigation navigation = new PathNavigation();

    public Mob(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** Turns the head, then the body; the position now is the old position of the next tick. */
    @Override
    public void tick() {
        lookControl.tick();
        bodyRotationControl.clientTick();
        super.tick();
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    /** The stand-in's view of the mob's body rotation control. */
    public BodyRotationControl getBodyRotationControl() {
        return bodyRotationControl;
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    /** 1.20.6: getNavigation. */
    public PathNavigation K() {
        return getNavigation();
    }

    public int getHeadRotSpeed() {
        return 10;
    }

    public int getMaxHeadXRot() {
        return 40;
    }

    /** 1.20.6: getMaxHeadXRot. */
    public int aa() {
        return getMaxHeadXRot();
    }

    public int getMaxHeadYRot() {
        return 75;
    }

    /** 1.20.6: getMaxHeadYRot. */
    public int ab() {
        return getMaxHeadYRot();
    }
}
