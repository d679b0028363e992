// Stand-in for the server's Shulker.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Server's Shulker extends AbstractGolem instead.
 */
public class Shulker extends Mob {
    public Shulker(EntityType<?> type, Level level) {
        super(type, level);
    }
}
