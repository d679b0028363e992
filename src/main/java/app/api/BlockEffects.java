/*
 * Sends block changes, break particles and place sounds to players near a location, batching
 * several changes into one MultiBlockUpdate where it can. A lazily created singleton holds the
 * BlockPlacementSupport implementation, which supplies the place sound. Clearing blocks writes air
 * through the BlockSetter and tells clients separately. sendNeighbourData resends the current
 * state of the blocks around a change.
 */
package app.api;

import com.comphenix.protocol.wrappers.WrappedBlockData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.SoundCategory;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;

public final class BlockEffects {
    private final BlockPlacementSupport behavior;

    private static BlockEffects instance;
    /**
     * Air data is built once at class load and reused for every cleared block.
     */
    private static final WrappedBlockData emptyWrappedData = WrappedBlockData.createData(Material.AIR);
    private static final BlockData emptyBlockData = Bukkit.createBlockData(Material.AIR);
    /**
     * These are the six face-touching neighbours that sendNeighbourData visits.
     */
    public final static BlockFace[] ADJACENT_FACES = new BlockFace[] {
            BlockFace.DOWN,
            BlockFace.EAST,
            BlockFace.NORTH,
            BlockFace.SOUTH,
            BlockFace.UP,
            BlockFace.WEST };

    BlockEffects() {
        this.behavior = ImplementationLoader.load(BlockPlacementSupport.class);
    }

    /**
     * BlockPlacementSupport is loaded once, on the first call, and kept for later calls.
     */
    public static BlockEffects getInstance() {
        if (BlockEffects.instance == null) {
            BlockEffects.instance = new BlockEffects();
        }
        return BlockEffects.instance;
    }

    public static BlockPlacementSupport getBehavior() {
        return getInstance().behavior;
    }

    public static void clearBlocks(Collection<Block> blocksToClear, Block referenceBlock) {
        // The audience is chosen from referenceBlock alone, not from each cleared block.
        List<Player> nearbyPlayers = PlayerTracker.getNearbyPlayers(referenceBlock.getLocation());
        MultiBlockUpdate update = new MultiBlockUpdate(nearbyPlayers);
        BlockSetter blockSetter = BlockHelper.getBlockNms();
        for (Block blockToClear : blocksToClear) {
            update.addChange(blockToClear.getLocation().toVector(), emptyWrappedData);
            blockSetter.setAir(blockToClear);
        }
        // The update is sent once after the loop, so all the changes reach clients together.
        update.send();
    }

    public static void clearBlock(Block blockToClear) {
        BlockHelper.getBlockNms().setAir(blockToClear);
        for (Player nearbyPlayer : PlayerTracker.getNearbyPlayers(blockToClear.getLocation())) {
            nearbyPlayer.sendBlockChange(blockToClear.getLocation(), emptyBlockData);
        }
    }

    public static void breakBlock(Block blockToBreak) {
        // The effect reads the type before it is set to air; in the reverse order the effect would
        // carry AIR. The false argument skips physics updates for neighbours.
        blockToBreak.getWorld().playEffect(blockToBreak.getLocation(), Effect.STEP_SOUND, blockToBreak.getType());
        blockToBreak.setType(Material.AIR, false);
    }

    public static void sendNeighbourData(Collection<Block> changedBlocks, Block refBlock) {
        List<Player> nearbyPlayers = PlayerTracker.getNearbyPlayers(refBlock.getLocation());
        MultiBlockUpdate update = new MultiBlockUpdate(nearbyPlayers);
        List<Block> checkedBlocks = new ArrayList<>();
        for (Block blockToUpdate : changedBlocks) {
            for (BlockFace updateDir : ADJACENT_FACES) {
                Block updateBlock = blockToUpdate.getRelative(updateDir);
                // A block that borders two changed blocks is sent only once. The list's contains
                // is a linear scan, so the cost grows with the square of the neighbour count.
                if (checkedBlocks.contains(updateBlock)) continue;
                checkedBlocks.add(updateBlock);
                update.addChange(updateBlock.getLocation().toVector(), WrappedBlockData.createData(updateBlock.getBlockData()));
            }
        }
        update.send();
    }

    public static void spawnBlockParticles(Block block) {
        spawnBreakParticles(block.getLocation(), block.getBlockData());
    }

    public static void spawnBreakParticles(Location location, BlockData blockData) {
        // Adding 0.5 on each axis centres the burst in the block, which then spreads 40 particles
        // over the given offsets at speed 0.09.
        location.getWorld().spawnParticle(Particle.BLOCK, location.clone().add(0.5, 0.5, 0.5), 40, 0.2333333333333333, 0.2333333333333333, 0.2333333333333333, 0.09, blockData);
    }

    public static void sendBlockData(BlockData blockData, Location location) {
        // A null block data sends nothing.
        if (blockData == null) {
            return;
        }
        List<Player> nearbyPlayers = PlayerTracker.getNearbyPlayers(location);
        for (Player nearbyPlayer : nearbyPlayers) {
            nearbyPlayer.sendBlockChange(location, blockData);
        }
    }

    public static void playPlaceSound(Block affectedBlock) {
        SoundUtil.playSound(affectedBlock.getLocation(), getBehavior().getPlaceSound(affectedBlock.getType()), SoundCategory.BLOCKS, 1.0f, 0.8f);
    }
}
