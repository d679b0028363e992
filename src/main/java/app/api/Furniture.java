package app.api;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.Nullable;

import java.util.Locale;

/**
 * The "furniture" behaviour of a custom item: the entity it is placed as (armor stand, item frame
 * or item display) and how it is placed, used and broken. A placed furniture's entity carries its
 * component key under tagKey, and its item.
 */
public class Furniture extends ConfigElement {
    public static final String FURNITURE_KEY = "furniture";
    public static final NamespacedKey tagKey = new NamespacedKey("itemsadder", "furniture");

    final EntityType entity;
    final boolean placeable;
    final boolean rotatable;
    boolean wall;
    boolean ceiling;
    boolean centerOnBlock = true;
    boolean facingPlayer = true;
    boolean solid;
    boolean dropDisabled;
    @Nullable String permission;
    float hitboxWidth = 1;
    float hitboxDepth = 1;

    public Furniture(CustomItemBehavior item, EntityType entity, boolean placeable, boolean rotatable) {
        super(item);
        this.entity = entity;
        this.placeable = placeable;
        this.rotatable = rotatable;
    }

    /**
     * Reads the behaviour's keys: entity, permission, floor, wall, ceiling, rotatable, center,
     * facing_player, solid and drop; a "vehicle" section makes it a vehicle, with its step_height,
     * width, height, depth, cooldown and lifetime.
     */
    public static Furniture read(CustomItemBehavior item, ConfigurationSection section) {
        // The entity name is upper-cased to match the enum, and an unknown name makes valueOf
        // throw. It defaults to an armor stand.
        EntityType type = EntityType.valueOf(section.getString("entity", "armor_stand").toUpperCase(Locale.ROOT));
        ConfigurationSection vehicle = section.getConfigurationSection(VehicleFurniture.VEHICLE_TAG);
        // The "floor" key becomes placeable, which allows placing on a top face.
        Furniture furniture = vehicle == null
                ? new Furniture(item, type, section.getBoolean("floor", true), section.getBoolean("rotatable", true))
                : new VehicleFurniture(item, section.getBoolean("floor", true), section.getBoolean("rotatable", true),
                (float) vehicle.getDouble("step_height", 0.5), (float) vehicle.getDouble("height", 1),
                0, 0, 0, vehicle.getInt("cooldown", 60), vehicle.getInt("lifetime", 300));
        // Width and depth are set after construction. The vehicle is also stored in the item's
        // components under the vehicle tag.
        if (vehicle != null) {
            furniture.hitboxWidth = (float) vehicle.getDouble("width", 1);
            furniture.hitboxDepth = (float) vehicle.getDouble("depth", 1);
            item.components.set(VehicleFurniture.VEHICLE_TAG, furniture);
        }
        furniture.wall = section.getBoolean("wall");
        furniture.ceiling = section.getBoolean("ceiling");
        furniture.centerOnBlock = section.getBoolean("center", true);
        furniture.facingPlayer = section.getBoolean("facing_player", true);
        furniture.solid = section.getBoolean("solid");
        // The key is inverted: "drop: false" disables the drop.
        furniture.dropDisabled = !section.getBoolean("drop", true);
        furniture.permission = section.getString("permission");
        return furniture;
    }

    @Nullable
    public String getPermission() {
        return permission;
    }

    /**
     * A solid furniture fills its block with a barrier, so it is not placed where an entity stands.
     */
    public boolean isRestrictedPlace() {
        return solid;
    }

    public boolean isRotatable() {
        return rotatable;
    }

    public boolean isCenterOnBlock() {
        return centerOnBlock;
    }

    public boolean isFacingPlayer() {
        return facingPlayer;
    }

    public int getFillBlockCount() {
        return solid ? 1 : 0;
    }

    public boolean isDropDisabled() {
        return dropDisabled;
    }

    /**
     * A furniture with a seat unseats its sitter when it goes.
     */
    public boolean shouldCleanup() {
        return parentItem.components.has(FurnitureSit.SIT_KEY);
    }

    public void cleanup(Entity entity) {
        SitManager.getInstance().removeSeatsFor(entity);
    }

    /**
     * Spawns the furniture in the block, against the clicked face, and takes one item unless the
     * player is in creative. Null when the face or the block doesn't take it.
     */
    @Nullable
    public Entity place(ItemStack stack, Block block, EquipmentSlot hand, Player player, FurnitureListener listener, BlockFace face) {
        // The clicked face decides what is allowed: a top face needs floor, a bottom face needs
        // ceiling, and any side needs wall.
        boolean allowed = switch (face) {
            case UP -> placeable;
            case DOWN -> ceiling;
            default -> wall;
        };
        // The block must be air, so a furniture never replaces an existing block.
        if (!allowed || !block.getType().isAir()) return null;
        Location location = block.getLocation();
        // This adds half a block on x and z to stand in the block's middle.
        if (centerOnBlock) location.add(0.5, 0, 0.5);
        // Adding 180 turns the front back toward the player. For example, a player yaw of 30 gives
        // 210.
        float yaw = player.getLocation().getYaw() + (facingPlayer ? 180 : 0);
        // A furniture that isn't rotatable snaps to the nearest 90°. For example, 210/90 = 2.33
        // rounds to 2, giving 180, and 225/90 = 2.5 rounds to 3, giving 270.
        location.setYaw(rotatable ? yaw : Math.round(yaw / 90) * 90f);
        // The entity gets its own one-item copy. The player's stack is only reduced below.
        ItemStack item = stack.clone();
        item.setAmount(1);
        Entity spawned = switch (entity) {
            // The frame faces the clicked face, and true forces that direction.
            case ITEM_FRAME -> block.getWorld().spawn(location, ItemFrame.class, frame -> frame.setFacingDirection(face, true));
            case ITEM_DISPLAY -> block.getWorld().spawn(location, ItemDisplay.class, display -> {});
            // The stand is invisible, has no gravity and is invulnerable, so only the item it
            // wears shows and it stays put.
            default -> block.getWorld().spawn(location, ArmorStand.class, stand -> {
                stand.setVisible(false);
                stand.setGravity(false);
                stand.setInvulnerable(true);
            });
        };
        // The item is set before tagging because getByTag finds the furniture through the entity's
        // item.
        setItem(spawned, item);
        setup(spawned, parentItem);
        applyProperties(spawned);
        // A solid furniture fills its own block with a barrier.
        if (solid) block.setType(Material.BARRIER);
        // One item is taken from the hand slot that was used.
        if (player.getGameMode() != GameMode.CREATIVE) ItemUtils.decrementOne(player.getInventory().getItem(hand));
        return spawned;
    }

    /**
     * This does nothing here and runs after tagging for every placed entity.
     */
    public void applyProperties(Entity entity) {
    }

    /**
     * Tags the entity as this furniture, under a hidden name so loaded entities are checked.
     */
    public void setup(Entity entity, CustomItemBehavior item) {
        // The stored value is the component key, which getByTag compares against.
        entity.getPersistentDataContainer().set(tagKey, PersistentDataType.STRING, FURNITURE_KEY);
        entity.setCustomName(item.getNamespacedID());
        entity.setCustomNameVisible(false);
    }

    /**
     * The furniture of the entity's item under the component key, if the entity carries that tag.
     */
    @Nullable
    public static Furniture getByTag(Entity entity, String tag) {
        // An untagged entity gives null here too, since equals(null) is false.
        if (!tag.equals(entity.getPersistentDataContainer().get(tagKey, PersistentDataType.STRING))) return null;
        CustomItemBehavior item = CustomContentApi.getInstance().getCustomItem(getItemOf(entity));
        // The component stored under the tag is taken to be a Furniture.
        return item == null ? null : (Furniture) item.components.get(tag);
    }

    @Nullable
    public static ItemStack getItemOf(Entity entity) {
        // The item lives in the helmet slot for armor stands. Any other entity type has no item.
        return switch (entity) {
            case ArmorStand stand -> stand.getHelmet();
            case ItemFrame frame -> frame.getItem();
            case ItemDisplay display -> display.getItemStack();
            default -> null;
        };
    }

    public static void setItem(Entity entity, ItemStack item) {
        switch (entity) {
            case ArmorStand stand -> stand.setHelmet(item);
            case ItemFrame frame -> frame.setItem(item);
            case ItemDisplay display -> display.setItemStack(item);
            // Other entity types are left unchanged.
            default -> {}
        }
    }

    /**
     * The furniture entity the player looks at within 5 blocks: one standing in a block the look
     * passes through, before the first solid block that isn't a barrier.
     */
    @Nullable
    public static Entity getSeatOf(Player player) {
        Location eye = player.getEyeLocation();
        // The look is walked in quarter-block steps, so 20 steps reach 5 blocks.
        Vector step = eye.getDirection().multiply(0.25);
        for (int i = 0; i < 20; i++) {
            Block block = eye.add(step).getBlock();
            // Every entity of the world is checked at each step.
            for (Entity entity : block.getWorld().getEntities()) {
                Location at = entity.getLocation();
                // An entity counts when its location lies in the stepped block.
                if (at.getBlockX() == block.getX() && at.getBlockY() == block.getY() && at.getBlockZ() == block.getZ()
                        && entity.getPersistentDataContainer().has(tagKey, PersistentDataType.STRING))
                    return entity;
            }
            // This is checked after the entities, so a furniture in the stopping block is still
            // found. A barrier does not stop the walk because solid furniture fills its block with
            // one.
            if (!block.getType().isAir() && block.getType() != Material.BARRIER) return null;
        }
        return null;
    }

    /**
     * A furniture entity whose item is no longer a furniture of the item config.
     */
    public static boolean isOrphan(Entity entity) {
        String tag = entity.getPersistentDataContainer().get(tagKey, PersistentDataType.STRING);
        // Only tagged entities can be orphans. An untagged entity is never one.
        return tag != null && getByTag(entity, tag) == null;
    }

    public static void removeOrphan(Entity entity) {
        // The barrier left by a solid furniture is removed with it.
        if (entity.getLocation().getBlock().getType() == Material.BARRIER) BlockTools.removeFill(entity.getLocation().getBlock());
        entity.remove();
    }
}
