/*
 * Version-specific entity operations: rotation, visibility, bounding boxes, same-world teleports,
 * client-side entity removal, metadata and entity-event broadcasts, and equipment hiding.
 * animateEntity is the only method with a body. It broadcasts entity event 32 for armor stands,
 * runs a short Y-axis wobble on item displays, and does nothing for any other entity or for null.
 */
package app.api;

import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Transformation;
import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public interface EntityNms {

    void rotate(Entity entity, float rotateAsDegrees);
    float getYHeadRot(Entity entity);
    float getYBodyRot(Entity entity);
    void setYBodyRot(Entity entity, float rotateAsDegrees);

    void setInvisible(Entity entity, boolean invisible);

    void broadcastMetadata(Entity entity);

    void setStepHeight(Entity stand, float stepHeight);

    @Deprecated
    void setBoundingBox(Entity target, double xWidth, double yHeight, double zWidth);

    @Deprecated
    void setBoundingBox(Entity target, double xLeftOffset, double xRightOffset, double yUpOffset, double yDownOffset, double zLeftOffset, double zRightOffset);

    void teleportSameWorld(Entity e, double x, double y, double z, float yaw, float pitch, boolean teleportPassengers);
    void teleportSameWorld(Entity e, double x, double y, double z);

    /**
     * Removes the entity from the level.
     */
    void removeLevelCallback(Entity e);

    void setAware(Mob e, boolean aware);
    void setHitbox(Entity e, float xWidth, float yHeight);

    boolean isCraftMob(Entity e);

    /**
     * Removes the entity clientside for the given player.
     */
    void destroyEntity(Player p, int entityId);
    void destroyEntities(Player p, int... entityIds);

    @Nullable ItemStack getProjectileItemStackArrowOrTrident(Projectile arrowBase);

    void broadcastEntityEvent(Entity entity, byte id);

    default void animateEntity(Entity entity) {
        switch (entity) {
            // Passes status byte 32 to broadcastEntityEvent; only armor stands get it from this
            // method.
            case ArmorStand as -> broadcastEntityEvent(as, (byte) 32);
            case ItemDisplay display -> {
                // Delay 0 starts the interpolation at once, and a duration of 2 matches the
                // runLater delay of 2 used below, so each step blends into the next.
                display.setInterpolationDelay(0);
                display.setInterpolationDuration(2);
                // 3 degrees is about 0.0524 radians.
                float rotationAmount = (float) Math.toRadians(3);
                // Wobble: turn slightly, turn back, then restore the original rotation
                Transformation t = display.getTransformation();
                // getRightRotation is mutated in place by mul below, so a separate copy is kept
                // for the final restore.
                Quaternionf before = new Quaternionf(t.getRightRotation());
                Quaternionf turn = new Quaternionf().fromAxisAngleRad(new Vector3f(0, 1, 0), rotationAmount);
                Quaternionf turnBack = new Quaternionf().fromAxisAngleRad(new Vector3f(0, 1, 0), -rotationAmount);
                t.getRightRotation().mul(turn);
                display.setTransformation(t);
                // Sequence: turn +3 degrees now, turn −3 degrees after one delay of 2, then set
                // the saved rotation after a second delay of 2.
                Scheduler.runLater(() -> {
                    t.getRightRotation().mul(turnBack);
                    display.setTransformation(t);
                    Scheduler.runLater(() -> {
                        // Setting the saved copy, rather than multiplying again, ends exactly at
                        // the starting rotation even if float rounding left turn times turnBack
                        // slightly off identity. Any rotation change made by other code in the
                        // meantime is overwritten.
                        t.getRightRotation().set(before);
                        display.setTransformation(t);
                    }, 2);
                }, 2);
            }
            // Listing null avoids the NullPointerException that a pattern switch throws on a null
            // selector.
            case null, default -> {

            }
        }
    }

    int spawnGlowingBlock(Location loc);

    void hideHealth(Player p, LivingEntity damager);

    void injectVisibilityMetadata(PacketEvent e, boolean silent);
    void sendVisibilityPacket(LivingEntity living, boolean silent);

    void hideEquipments(Player p);
    void showEquipments(Player p);
}
