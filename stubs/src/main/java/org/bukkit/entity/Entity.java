// Stand-in for the Bukkit API's Entity: only the members this plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

import java.util.UUID;

public interface Entity extends CommandSender, org.bukkit.persistence.PersistentDataHolder {
    UUID getUniqueId();

    int getEntityId();

    EntityType getType();

    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    BoundingBox getBoundingBox();

    void remove();

    boolean isValid();

    String getCustomName();

    void setCustomName(String name);

    void setCustomNameVisible(boolean visible);

    boolean isCustomNameVisible();

    void setGlowing(boolean glowing);

    boolean isGlowing();

    boolean hasMetadata(String key);



    boolean isInsideVehicle();

    Entity getVehicle();

    boolean setPassenger(Entity passenger);

    boolean isDead();
    Vector getVelocity();

    void setVelocity(Vector velocity);

    boolean isOnGround();

    boolean hasGravity();

    void setRotation(float yaw, float pitch);
}
