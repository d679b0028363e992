// Stand-in for the server's Display entities: the item display, with its shadow radius and interpolation time.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.world.level.Level;

/**
 * Display entities define a synced interpolation duration and shadow radius, both 0 to start; only
 * the radius has a setter.
 */
public abstract class Display extends Entity {
    public static final EntityDataAccessor<Integer> DATA_POS_ROT_INTERPOLATION_DURATION_ID = new EntityDataAccessor<>(10, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> DATA_SHADOW_RADIUS_ID = new EntityDataAccessor<>(18, EntityDataSerializers.FLOAT);

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
        getEntityData().define(DATA_POS_ROT_INTERPOLATION_DURATION_ID, 0);
        getEntityData().define(DATA_SHADOW_RADIUS_ID, 0f);
    }

    public void setShadowRadius(float radius) {
        getEntityData().set(DATA_SHADOW_RADIUS_ID, radius);
    }

    public static class ItemDisplay extends Display {
        public ItemDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }
    }
}
