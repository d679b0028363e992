// Stand-in for CraftBukkit's projectiles: who launched one, and the fireballs' direction.
package org.bukkit.craftbukkit.entity;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Projectile;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

public class CraftProjectile extends CraftEntity implements Projectile {
    private final ProjectileSource shooter;

    public CraftProjectile(EntityType type, Location location, ProjectileSource shooter) {
        super(type, location);
        this.shooter = shooter;
    }

    @Override
    public ProjectileSource getShooter() {
        return shooter;
    }

    public static class Fireball extends CraftProjectile implements org.bukkit.entity.Fireball {
        private Vector direction;

        public Fireball(EntityType type, Location location, ProjectileSource shooter) {
            super(type, location, shooter);
            this.direction = location.getDirection();
        }

        public Fireball(Location location, ProjectileSource shooter) {
            this(EntityType.FIREBALL, location, shooter);
        }

        @Override
        public Vector getDirection() {
            return direction;
        }

        @Override
        public void setDirection(Vector direction) {
            // This stub stores only the direction. In Bukkit setting it also sets the fireball's
            // acceleration, so it steers the flight.
            this.direction = direction;
        }
    }

    public static class WitherSkull extends Fireball implements org.bukkit.entity.WitherSkull {
        public WitherSkull(Location location, ProjectileSource shooter) {
            super(EntityType.WITHER_SKULL, location, shooter);
        }
    }
}
