// Stand-in for the Bukkit API's ProjectileHitEvent: a projectile hits a block.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;

public class ProjectileHitEvent extends EntityEvent implements Cancellable {
    private final Block hitBlock;

    public ProjectileHitEvent(Projectile projectile, Block hitBlock) {
        super(projectile);
        this.hitBlock = hitBlock;
    }

    @Override
    public Projectile getEntity() {
        return (Projectile) entity;
    }

    public Block getHitBlock() {
        return hitBlock;
    }
}
