package app.api;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.EquipmentSlot;

import java.util.ArrayList;
import java.util.List;

/**
 * Where players are, around blocks and places.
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
        for (Player player : location.getWorld().getPlayers()) {
            if (player.getLocation().distanceSquared(location) <= (double) range * range) players.add(player);
        }
        return players;
    }

    public static boolean isChunkLoaded(Block block) {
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
        return EventUtil.call(new BlockPlaceEvent(block, player.getInventory().getItemInMainHand(), player, EquipmentSlot.HAND));
    }

    /**
     * Whether the player may break the block: a break event fired for it is cancelled by no
     * listener, such as a protection plug-in's.
     */
    public static boolean canBreak(Block block, Player player) {
        return EventUtil.call(new BlockBreakEvent(block, player));
    }
}
