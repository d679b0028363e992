package dev.lone.itemsadder.api.Events;

import app.api.CustomBlockInstance;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Fired when a player has broken a custom block over its break time; cancelling it keeps the block.
 */
public class CustomBlockBreakEvent extends Event implements Cancellable {
    /**
     * All three are fixed by the constructor and only read back afterwards.
     */
    private final Player player;
    private final Block block;
    private final CustomBlockInstance customBlock;

    public CustomBlockBreakEvent(Player player, Block block, CustomBlockInstance customBlock) {
        this.player = player;
        this.block = block;
        this.customBlock = customBlock;
    }

    public Player getPlayer() {
        return player;
    }

    public Block getBlock() {
        return block;
    }

    /**
     * The id is read from the custom block instance, not from the Bukkit block.
     */
    public String getNamespacedID() {
        return customBlock.getNamespacedID();
    }
}
