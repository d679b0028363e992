/*
 * Lazily created singleton that holds a BlockSetter obtained from ImplementationLoader and exposes
 * it through getBlockNms. sendBlockChangeToViewers pushes a block change to every player that
 * PlayerTracker reports near the block.
 */
package app.api;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;

@Deprecated
public final class BlockHelper {
    private final BlockSetter blockNms = ImplementationLoader.load(BlockSetter.class);
    public static BlockHelper instance;
    BlockHelper() {}
    public static BlockHelper getInstance() {
        if (instance == null) instance = new BlockHelper();
        return instance;
    }

    public static BlockSetter getBlockNms() {
        return getInstance().blockNms;
    }

    /**
     * Player.sendBlockChange changes only what the client sees, so the world keeps its real block
     * and a later real update replaces this view.
     */
    public static void sendBlockChangeToViewers(Block block, BlockData blockData) {
        Location loc = block.getLocation();
        for (Player p : PlayerTracker.getNearbyPlayers(loc)) {
            p.sendBlockChange(loc, blockData);
        }
    }


}
