// Stand-in for the server's Mob: a living entity with AI, which can be made unaware.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public boolean aware = true;

    public Mob(EntityType<?> type, Level level) {
        super(type, level);
    }
}
