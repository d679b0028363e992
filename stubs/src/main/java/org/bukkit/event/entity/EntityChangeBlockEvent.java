// Stand-in for the Bukkit API's EntityChangeBlockEvent: an entity, such as a landing falling block, changes a block.
package org.bukkit.event.entity;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Cancellable;

public class EntityChangeBlockEvent extends EntityEvent implements Cancellable {
    private final Block block;
    private final BlockData to;

    public EntityChangeBlockEvent(Entity what, Block block, BlockData to) {
        super(what);
        this.block = block;
        this.to = to;
    }

    public EntityType getEntityType() {
        return entity.getType();
    }

    public Block getBlock() {
        return block;
    }

    public Material getTo() {
        return to.getMaterial();
    }
}
