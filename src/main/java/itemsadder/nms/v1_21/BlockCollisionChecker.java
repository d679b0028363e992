/*
 * Checks which blocks an entity's bounding box overlaps and where a line between two locations
 * first hits a block. Collision checks widen the box slightly, floor it into an inclusive block
 * range and scan that range for a block from the caller's set. Ray traces run a world clip query
 * and return the hit point or null.
 */
package itemsadder.nms.v1_21;

import app.api.CollisionAdapter;
import app.api.CollisionResult;
import app.api.VersionedImpl;

import java.util.HashSet;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.BlockPos;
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

@VersionedImpl(type = CollisionAdapter.class, version = Version.v1_21)
public class BlockCollisionChecker implements CollisionAdapter {

    /**
     * Returns MATCHED_BLOCK at the first non-air block whose Block is in blocks, ANOTHER_BLOCK if
     * only other non-air blocks were seen, and NOTHING otherwise. When any chunk in the range is
     * not loaded, the scan is skipped, and that also yields NOTHING.
     */
    public CollisionResult scanBlocks(net.minecraft.world.entity.Entity entity, BlockPos from, BlockPos to, HashSet blocks) {
        // Any non-air block clears this flag, and it alone decides between NOTHING and
        // ANOTHER_BLOCK after a scan with no match.
        boolean foundNothingElse = true;
        Level level = entity.level();
        BlockPos.MutableBlockPos mutableBlockPos = new BlockPos.MutableBlockPos();
        if (level.hasChunksAt(from, to)) {
            for(int x = from.getX(); x <= to.getX(); ++x) {
                for(int y = from.getY(); y <= to.getY(); ++y) {
                    for(int z = from.getZ(); z <= to.getZ(); ++z) {
                        mutableBlockPos.set(x, y, z);
                        BlockState blockState = level.getBlockState(mutableBlockPos);
                        if (!blockState.isAir()) {
                            foundNothingElse = false;
                            if (blocks.contains(blockState.getBlock())) return CollisionResult.MATCHED_BLOCK;
                        }
                    }
                }
            }
        }
        if (foundNothingElse) return CollisionResult.NOTHING;
        return CollisionResult.ANOTHER_BLOCK;
    }

    @Override
    public CollisionResult checkBlockCollisions(org.bukkit.entity.Entity entity, HashSet blocks) {
        net.minecraft.world.entity.Entity nmsEntity = ((CraftEntity) entity).getHandle();
        AABB boundingBox = nmsEntity.getBoundingBox();
        // The 0.001 margin pulls in blocks the box only touches on a face: minX 2.0 gives
        // floor(1.999) = 1, so column 1 is scanned, while maxX 2.6 gives floor(2.601) = 2.
        return scanBlocks(nmsEntity, new BlockPos(Mth.floor(boundingBox.minX - 0.001d), Mth.floor(boundingBox.minY - 0.001d), Mth.floor(boundingBox.minZ - 0.001d)), new BlockPos(Mth.floor(boundingBox.maxX + 0.001d), Mth.floor(boundingBox.maxY + 0.001d), Mth.floor(boundingBox.maxZ + 0.001d)), blocks);
    }

    @Nullable
    @Override
    public Vector rayTrace(Location location, Location target, boolean isCollisionRayTrace) {
        Level world = ((CraftWorld) location.getWorld()).getHandle();
        Vec3 start = new Vec3(location.getX(), location.getY(), location.getZ());
        Vec3 end = new Vec3(target.getX(), target.getY(), target.getZ());
        // COLLIDER tests collision shapes and OUTLINE tests the selection outline; Fluid.ANY lets
        // any fluid stop the ray.
        ClipContext rayTraceContext = new ClipContext(start, end, isCollisionRayTrace ? ClipContext.Block.COLLIDER : ClipContext.Block.OUTLINE, ClipContext.Fluid.ANY, (Entity) null);
        BlockHitResult rayTraceResult = world.clip(rayTraceContext);
        //if the target is not hit, return non-collided result
        if (rayTraceResult.getType() == HitResult.Type.MISS) {
            return null;
        }
        return new Vector(rayTraceResult.getLocation().x, rayTraceResult.getLocation().y, rayTraceResult.getLocation().z);
    }

    @Override
    public CollisionResult doCollisionCheck(Object nmsEntityObj, Object fromObj, Object toObj, HashSet blocks) {
        // Arguments that are not an NMS Entity and two BlockPos values fail here with a
        // ClassCastException.
        return scanBlocks((net.minecraft.world.entity.Entity) nmsEntityObj, (BlockPos) fromObj, (BlockPos) toObj, blocks);
    }
}
