// Stand-in for the server's AreaEffectCloud: a cloud of a potion's effect, with its radius, duration and wait time.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;

/**
 * An area effect cloud whose radius is synced entity data, 3 by default; potion, duration and wait
 * time are plain fields.
 */
public class AreaEffectCloud extends Entity {
    private static final EntityDataAccessor<Float> DATA_RADIUS = new EntityDataAccessor<>(8, EntityDataSerializers.FLOAT);
    public PotionContents potionContents = PotionContents.EMPTY;
    private int duration = 600;
    private int waitTime = 20;

    public AreaEffectCloud(Level level, double x, double y, double z) {
        super(EntityType.AREA_EFFECT_CLOUD, level);
        entityData.define(DATA_RADIUS, 3.0f);
        absMoveTo(x, y, z);
    }

    public void setRadius(float radius) {
        entityData.set(DATA_RADIUS, radius);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public void setPotionContents(PotionContents potionContents) {
        this.potionContents = potionContents;
    }
}
