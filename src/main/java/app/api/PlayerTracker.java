package app.api;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Rotation;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

import java.util.ArrayList;
import java.util.List;

/**
 * Where players are, around blocks and places, and where they may build: a block is protected
 * when a protection plug-in cancels the plug-in's own test place or break there, and a click on a
 * seat when that plug-in cancelled the click's event.
 */
public final class PlayerTracker {
    private PlayerTracker() {}

    /**
     * How far, in blocks, players see the blocks that change.
     */
    public static final int VIEW_RANGE = 64;

    /**
     * The online players in the location's world that see its blocks.
     */
    public static List<Player> getNearbyPlayers(Location location) {
        return getNearbyPlayers(location, VIEW_RANGE);
    }

    /**
     * The online players in the location's world within the range, in blocks.
     */
    public static List<Player> getNearbyPlayers(Location location, int range) {
        List<Player> players = new ArrayList<>();
        // Only players of the location's own world are checked, because a distance across worlds
        // cannot be measured.
        for (Player player : location.getWorld().getPlayers()) {
            // Compares squared distances to avoid a square root. The range is widened to double
            // before squaring so a large range cannot overflow int; a range of 64 gives 4096.
            if (player.getLocation().distanceSquared(location) <= (double) range * range) players.add(player);
        }
        return players;
    }

    /**
     * A player is in view range of the chunk's centre.
     */
    public static boolean isTracked(Chunk chunk) {
        // A chunk's x times 16 is its west edge, and +8 is its centre: chunk 3 spans blocks 48 to
        // 63, with its centre at 56. The height is fixed at 64, so a player far above or below may
        // be out of range.
        return !getNearbyPlayers(new Location(chunk.getWorld(), (chunk.getX() << 4) + 8, 64, (chunk.getZ() << 4) + 8)).isEmpty();
    }

    /**
     * Whether fire may set the block alight: an ignite event fired for it is cancelled by no
     * listener.
     */
    public static boolean canIgnite(Block block) {
        return EventUtil.callFake(new BlockIgniteEvent(block, BlockIgniteEvent.IgniteCause.SPREAD));
    }

    public static boolean isChunkLoaded(Block block) {
        // A shift by 4 floors negative coordinates too: block x -1 lies in chunk -1. The chunk is
        // only tested, not loaded.
        return block.getWorld().isChunkLoaded(block.getX() >> 4, block.getZ() >> 4);
    }

    public static Location getCenter(Block block) {
        return block.getLocation().add(0.5, 0.5, 0.5);
    }

    /**
     * Just above the block's centre, where a note block shows its note.
     */
    public static Location getParticleLocation(Block block) {
        return block.getLocation().add(0.5, 1.2, 0.5);
    }

    /**
     * Whether the player may build at the block: a place event fired for it there is cancelled by
     * no listener, such as a protection plug-in's.
     */
    public static boolean canBuildAt(Block block, Player player) {
        return EventUtil.callFake(new BlockPlaceEvent(block, player.getInventory().getItemInMainHand(), player, EquipmentSlot.HAND));
    }

    public static boolean canBreak(Block block, Player player) {
        return EventUtil.callFake(new BlockBreakEvent(block, player));
    }

    public static boolean canBreak(Player player, Entity entity) {
        // Breaking an entity is tested as building at the block its location is in.
        return canBuildAt(entity.getLocation().getBlock(), player);
    }

    public static boolean canSitAt(Block block, Player player) {
        // Sitting is allowed wherever the player could break the block.
        return canBreak(block, player);
    }

    public static boolean canRemoveVehicle(Player player, Entity entity, ItemStack item) {
        return canBreak(player, entity);
    }

    public static boolean canSitOnFurniture(Player player, Entity entity, Event event) {
        // Only the event's cancelled flag decides; an event that cannot be cancelled always allows
        // sitting.
        return !(event instanceof Cancellable cancellable && cancellable.isCancelled());
    }

    public static boolean canInteractWithPlacedArmorStand(PlayerInteractEntityEvent event) {
        return canBreak(event.getPlayer(), event.getRightClicked());
    }

    public static boolean canInteractWithPlacedArmorStand(Player player, ArmorStand stand, boolean cancelled) {
        // A cancelled click is refused before the build test runs.
        return !cancelled && canBreak(player, stand);
    }

    public static boolean canInteractWithPlacedItemFrame(PlayerInteractEntityEvent event) {
        return canBreak(event.getPlayer(), event.getRightClicked());
    }

    public static boolean canInteractWithPlacedItemFrame(Player player, Entity entity, boolean cancelled) {
        return !cancelled && canBreak(player, entity);
    }

    /**
     * Another living entity stands in the block.
     */
    public static boolean isRestricted(Player player, Block block) {
        // Scans every entity of the world. Only the block of an entity's location counts, and the
        // player and armor stands never count.
        for (Entity entity : block.getWorld().getEntities()) {
            Location at = entity.getLocation();
            if (entity != player && entity instanceof LivingEntity && !(entity instanceof ArmorStand) && at.getBlockX() == block.getX()
                    && at.getBlockY() == block.getY() && at.getBlockZ() == block.getZ()) return true;
        }
        return false;
    }

    /**
     * The face a direction points at most.
     */
    public static BlockFace toBlockFace(Vector direction) {
        double x = Math.abs(direction.getX()), y = Math.abs(direction.getY()), z = Math.abs(direction.getZ());
        // Ties go to y first, then x: (1, 1, 0) gives UP. A zero vector gives DOWN.
        if (y >= x && y >= z) return direction.getY() > 0 ? BlockFace.UP : BlockFace.DOWN;
        if (x >= z) return direction.getX() > 0 ? BlockFace.EAST : BlockFace.WEST;
        return direction.getZ() > 0 ? BlockFace.SOUTH : BlockFace.NORTH;
    }

    /**
     * The horizontal face an item frame's rotation points to: none and its half turns north, and
     * each quarter turn a face clockwise.
     */
    public static BlockFace rotationToFace(Rotation rotation) {
        BlockFace[] faces = {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST};
        // Rotation has eight 45° steps, and halving the ordinal pairs them: NONE and CLOCKWISE_45
        // give NORTH, FLIPPED gives SOUTH.
        return faces[rotation.ordinal() / 2 % 4];
    }

    public static float faceToYaw(BlockFace face) {
        // In Minecraft yaw, 0 faces south and 90 west. NORTH and any other face, UP and DOWN
        // included, give 180.
        return switch (face) {
            case EAST -> -90;
            case SOUTH -> 0;
            case WEST -> 90;
            default -> 180;
        };
    }

    /**
     * The entities of the type within the distance of the location.
     */
    public static List<Entity> findNearby(Location location, double distance, EntityType type) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : location.getWorld().getEntities()) {
            // Squared distance against the squared distance limit, in blocks, over every entity of
            // the location's world.
            if (entity.getType() == type && entity.getLocation().distanceSquared(location) <= distance * distance) found.add(entity);
        }
        return found;
    }
}
