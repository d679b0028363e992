/*
 * Collision backend, generic over its own block-position and entity types: it checks entities or
 * boxes against a set of blocks and ray traces between locations.
 */
package app.api;

import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.Nullable;

public interface CollisionAdapter<BlockPosition, NMSEntity> {
    CollisionResult doCollisionCheck(NMSEntity nmsEntity, BlockPosition min, BlockPosition max, HashSet matchBlocks);

    CollisionResult checkBlockCollisions(Entity player, HashSet matchBlocks);

    @Nullable
    Vector rayTrace(Location start, Location end, boolean applyBlockCollisionEffects);
}
