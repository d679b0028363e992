package app.api;

import org.bukkit.Material;
import org.bukkit.block.Block;

public final class BlockTools {
    private BlockTools() {}

    /**
     * Clears the barrier a solid furniture fills its block with.
     */
    public static void removeFill(Block block) {
        // Only a barrier is cleared, so any other block there stays in place.
        if (block.getType() == Material.BARRIER) block.setType(Material.AIR);
    }
}
