package app.api;

import org.bukkit.Material;

/**
 * How a custom block shows in the world: the vanilla block whose states it takes.
 */
public enum BlockRenderType {
    /**
     * A note block state: an instrument and a note.
     */
    REAL_NOTE(Material.NOTE_BLOCK),
    /**
     * A chorus plant.
     */
    REAL_TRANSPARENT(Material.CHORUS_PLANT),
    /**
     * A tripwire.
     */
    REAL_WIRE(Material.TRIPWIRE),
    /**
     * A spawner showing the item's model on a marker armor stand.
     */
    TILE(Material.SPAWNER),
    /**
     * A fire block of the block's fire age.
     */
    FIRE(Material.FIRE);

    /**
     * CustomBlockInstance.isBlockMaterial checks against these, so a new type's material counts as
     * a custom block material at once.
     */
    public final Material material;

    BlockRenderType(Material material) {
        this.material = material;
    }
}
