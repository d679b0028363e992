// Stand-in for the Bukkit API's Fireball: it flies along its direction.
package org.bukkit.entity;

import org.bukkit.util.Vector;

public interface Fireball extends Projectile {
    Vector getDirection();

    void setDirection(Vector direction);
}
