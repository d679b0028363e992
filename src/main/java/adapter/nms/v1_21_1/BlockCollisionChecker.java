/*
 * Scans the blocks around an entity's bounding box and reports whether a non-air block from a
 * given set is there, only other non-air blocks are there, or only air. checkBlockCollisions
 * widens the box by 0.001 and floors it to block coordinates, then passes the two corners to
 * checkBlocksInRegion. doCollisionCheck reaches the same scan from untyped arguments. rayTrace is
 * separate: it clips a line segment against the world and returns the hit point, or null when
 * nothing is hit.
 */
package adapter.nms.v1_21_1;

import app.api.CollisionAdapter;
import app.api.CollisionResult;
import app.api.VersionedImpl;

import java.util.HashSet;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.bukkit.Location;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.Nullable;

@VersionedImpl(type = CollisionAdapter.class, version = Version.v1_21_1)
public class BlockCollisionChecker implements CollisionAdapter {
    /**
     * Walks every block in the inclusive box min..max, with x outermost, then y, then z. It
     * returns MATCHED_BLOCK at the first non-air block whose Block is in blockList. After a full
     * scan it returns ANOTHER_BLOCK if any non-air block was seen, and NOTHING if every block was
     * air.
     */
    public CollisionResult checkBlocksInRegion(Entity entity, BlockPos min, BlockPos max, HashSet blockList) {
        boolean allAir = true;
        Level world = entity.level();
        // One mutable position is reused for every cell, so the triple loop does not allocate a
        // BlockPos per block.
        final BlockPos.MutableBlockPos mutBlockPos = new BlockPos.MutableBlockPos();
        
        // If any chunk covering the box is not loaded, the scan is skipped and the result is
        // NOTHING, the same as an all-air region.
        if (!world.hasChunksAt(min, max)) {
            return CollisionResult.NOTHING;
        }
        
        for (int x = min.getX(); x <= max.getX(); ++x) {
            for (int y = min.getY(); y <= max.getY(); ++y) {
                for (int z = min.getZ(); z <= max.getZ(); ++z) {
                    mutBlockPos.set(x, y, z);
                    BlockState blockState = world.getBlockState(mutBlockPos);
                    
                    // Air is skipped before the set lookup, so air can never produce MATCHED_BLOCK
                    // even if the set holds an air block.
                    if (!blockState.isAir()) {
                        allAir = false;
                    } else {
                        continue;
                    }
                    
                    if (blockList.contains(blockState.getBlock())) {
                        return CollisionResult.MATCHED_BLOCK;
                    }
                }
            }
        }
        
        return allAir ? CollisionResult.NOTHING : CollisionResult.ANOTHER_BLOCK;
    }
    
    @Override
    public CollisionResult checkBlockCollisions(org.bukkit.entity.Entity bukkitEntity, HashSet blockList) {
        Entity entity = ((CraftEntity)bukkitEntity).getHandle();
        AABB box = entity.getBoundingBox();
        
        // Each face is pushed out by 0.001 before flooring so that blocks merely touching the box
        // are included. For example, feet at minY 64.0 become 63.999, which floors to 63, so the
        // block being stood on is scanned.
        return checkBlocksInRegion(entity,
                new BlockPos(Mth.floor(box.minX - 0.001), Mth.floor(box.minY - 0.001), Mth.floor(box.minZ - 0.001)),
                new BlockPos(Mth.floor(box.maxX + 0.001), Mth.floor(box.maxY + 0.001), Mth.floor(box.maxZ + 0.001)),
                blockList
                );
    }
    
    @Override
    @Nullable
    public Vector rayTrace(Location from, Location to, boolean collisionsOnly) {
        ServerLevel level = ((CraftWorld) from.getWorld()).getHandle();
        // COLLIDER shapes are used when collisionsOnly is set and OUTLINE shapes otherwise. Any
        // fluid counts as a hit, and no entity context is given.
        BlockHitResult result = level.clip(new ClipContext(
                new Vec3(from.getX(), from.getY(), from.getZ()),
                new Vec3(to.getX(), to.getY(), to.getZ()),
                collisionsOnly ? ClipContext.Block.COLLIDER : ClipContext.Block.OUTLINE,
                ClipContext.Fluid.ANY,
                (Entity) null
        ));
        
        // A miss yields null; any block or fluid hit yields its exact location as a Bukkit Vector.
        if(result.getType() == HitResult.Type.MISS) {
            return null;
        }
        
        return new Vector(result.getLocation().x, result.getLocation().y, result.getLocation().z);
    }
    
    @Override
    public CollisionResult doCollisionCheck(Object entity, Object min, Object max, HashSet blockList) {
        return checkBlocksInRegion(
                (Entity)entity,
                (BlockPos)min,
                (BlockPos)max,
                blockList
        );
    }
}
