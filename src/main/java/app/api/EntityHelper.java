/*
 * Static facade over a lazily created singleton that holds an EntityNms loaded through
 * ImplementationLoader. rotate, setInvisible, setStepHeight and the bounding-box methods forward
 * straight to it. The other helpers classify entity types, materials and projectiles, or recover a
 * projectile's item: removeAndDropProjectile removes the entity and drops that item. Paper-only
 * calls are guarded by ServerFeatures.isPaper and by catching NoSuchMethodError.
 */
package app.api;

import org.bukkit.Material;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Egg;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.ThrownExpBottle;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;
import org.jetbrains.annotations.Nullable;

public final class EntityHelper {
    private final EntityNms entityNms = ImplementationLoader.load(EntityNms.class);
    private static EntityHelper instance;
    EntityHelper() {}
    private static EntityHelper getInstance() {
        if (instance == null) instance = new EntityHelper();
        return instance;
    }

    public static EntityNms getEntityNms() {
        return getInstance().entityNms;
    }

    public static void setStandCanTick(ArmorStand stand, boolean canTick){
        // setCanTick is called only on Paper, and a Paper build without that method throws
        // NoSuchMethodError, which is swallowed. Either way the call does nothing rather than
        // failing.
        if (!ServerFeatures.isPaper) return;
        try {
            stand.setCanTick(canTick);
        } catch (NoSuchMethodError ignore) {
        }
    }

    public static void rotate(Entity entity, float degrees) {
        getInstance().entityNms.rotate(entity, degrees);
    }

    public static void setInvisible(Entity entity, boolean invisible) {
        getInstance().entityNms.setInvisible(entity, invisible);
    }

    public static void setStepHeight(Entity stand, float stepHeight) {
        getInstance().entityNms.setStepHeight(stand, stepHeight);
    }

    @Deprecated
    public static void setBoundingBox(Entity target, double xWidth, double yWidth, double zWidth) {
        getInstance().entityNms.setBoundingBox(target, xWidth, yWidth, zWidth);
    }

    @Deprecated
    public static void setBoundingBoxFrom(Entity target, BoundingBox bb){
        // Passes the box's bounds as min then max for each axis in turn (X, then Y, then Z),
        // matching the six-value order of setBoundingBox.
        getInstance().entityNms.setBoundingBox(target, bb.getMinX(), bb.getMaxX(), bb.getMinY(), bb.getMaxY(), bb.getMinZ(), bb.getMaxZ());
    }

    @Deprecated
    public static BoundingBox applyBoundingBox(Entity target, double minX, double maxX, double minY, double maxY, double minZ, double maxZ) {
        getInstance().entityNms.setBoundingBox(target, minX, maxX, minY, maxY, minZ, maxZ);
        // Returns the box read back from the entity after the change, so the caller sees what the
        // implementation actually applied.
        return target.getBoundingBox();
    }

    public static boolean isFlyingMob(LivingEntity entity) {
        return switch (entity.getType()){
            // Only these eight types return true; any other type returns false.
            case BAT, BLAZE, GHAST, PHANTOM, VEX, PARROT, ENDER_DRAGON, WITHER -> true;
            default -> false;
        };
    }

    public static boolean isBurnableInSunlight(Entity entity){
        if (!isSunBurningType(entity.getType()) )return false;
        // Checks only the type and the sky light at the entity's block. Light 12 to 15 returns
        // true and 11 or less returns false; time of day is not read.
        return entity.getLocation().getBlock().getLightFromSky() > 11;
    }


    public static boolean isSunBurningType(EntityType type){
        return switch (type){
            // Only these five types count as sun-burning here.
            case PHANTOM, ZOMBIE, ZOMBIE_VILLAGER, STRAY, DROWNED -> true;
            default -> false;
        };
    }


    public static void removeAndDropProjectile(Projectile projectile) {
        // The entity is removed first, but the Projectile object is still read below for its
        // location and item.
        projectile.remove();
        // Only Arrow instances are checked: one whose pickup status is DISALLOWED or CREATIVE_ONLY
        // drops nothing.
        if (projectile instanceof Arrow && ((Arrow) projectile).getPickupStatus() != AbstractArrow.PickupStatus.ALLOWED) return;
        ItemStack itemStack = ItemUtils.getProjectileItem(projectile);
        // A null item, for example from an unlisted projectile type, means nothing is dropped.
        if (itemStack != null){
            ItemDropper.drop(projectile.getLocation(), itemStack);
        }

    }

    public static boolean isItemFrameMaterial(Material material) {
        return material == Material.ITEM_FRAME || material == Material.GLOW_ITEM_FRAME;
    }

    public static boolean isItemFrameType(EntityType type) {
        return type == EntityType.ITEM_FRAME || type == EntityType.GLOW_ITEM_FRAME;
    }


    public static boolean isArrowLike(Projectile projectile) {
        return switch (projectile.getType()) {
            // Tridents count as arrow-like, alongside normal and spectral arrows.
            case ARROW, TRIDENT, SPECTRAL_ARROW -> true;
            default -> false;
        };
    }


    @Nullable
    public static ItemStack getProjectileItem(Projectile projectile) {
        try {
            // Each case casts to the Bukkit type that matches the entity type, so the cast holds
            // as long as the type and class agree.
            return switch (projectile.getType()) {
                case ENDER_PEARL -> ((EnderPearl) projectile).getItem();
                case EXPERIENCE_BOTTLE -> ((ThrownExpBottle) projectile).getItem();
                case POTION -> ((ThrownPotion) projectile).getItem();
                case EGG -> ((Egg) projectile).getItem();
                case SNOWBALL -> ((Snowball) projectile).getItem();
                default -> {
                    // Any other AbstractArrow, such as an arrow, spectral arrow or trident, is
                    // read through Paper's getItemStack, or through the NMS layer elsewhere.
                    // Non-arrow projectiles yield null.
                    if (projectile instanceof AbstractArrow arrow) {
                        if (ServerFeatures.isPaper) yield arrow.getItemStack();
                        else yield EntityHelper.getEntityNms().getProjectileItemStackArrowOrTrident(projectile);
                    } else yield null;
                }
            };
        } catch (NoSuchMethodError ignored) {
            // Reached when the running API lacks one of the getters called above; the caller then
            // gets null, the same as for an unknown type.
            return null;
        }
    }

}
