// Stand-in for the server's Slime: its size is a synced value.
package net.minecraft.world.entity.monster;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * No setSize here, unlike the server's Slime.
 */
public class Slime extends Mob {
    private static final EntityDataAccessor<Integer> ID_SIZE = new EntityDataAccessor<>(16, EntityDataSerializers.INT);

    public Slime(EntityType<?> type, Level level) {
        super(type, level);
        entityData.define(ID_SIZE, 1);
    }

    public int getSize() {
        return entityData.get(ID_SIZE);
    }
}
