package app.api;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * A player's finished break of a custom block, fired after the public break event; cancelling it
 * keeps the block and the tool.
 */
public class BreakAttempt extends Event implements Cancellable {
    public final Player player;
    public final Block block;
    public final CustomBlockInstance customBlock;
    /**
     * The registry of the block's world, for listeners that read or change its stored data.
     */
    public final CustomBlockRegistry registry;
    /**
     * Starts false, so the break counts as made with the wrong tool until a listener sets it.
     */
    private boolean rightTool;

    public BreakAttempt(Player player, Block block, CustomBlockInstance customBlock, CustomBlockRegistry registry) {
        this.player = player;
        this.block = block;
        this.customBlock = customBlock;
        this.registry = registry;
    }

    public boolean isRightTool() {
        return rightTool;
    }

    public void setRightTool(boolean rightTool) {
        this.rightTool = rightTool;
    }
}
