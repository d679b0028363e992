/*
 * Static entry point for ray traces and block-collision checks. It forwards them to one
 * CollisionAdapter that ImplementationLoader supplies. The single instance, and with it the
 * adapter, is created on the first call of any public method. rayTraceDirection turns a start and
 * a length into an end point before tracing.
 */
package app.api;

import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.Nullable;

public final class RayTraceUtil {
    private static RayTraceUtil INSTANCE;

    private final CollisionAdapter<?, ?> checker;

    RayTraceUtil() {
        this.checker = ImplementationLoader.load(CollisionAdapter.class);
    }

    private static RayTraceUtil getInstance() {
        if (INSTANCE == null) INSTANCE = new RayTraceUtil();
        return INSTANCE;
    }

    /**
     * The short forms pass true for applying block collision effects.
     */
    @Nullable
    public static Vector rayTrace(Location start, Location end) {
        return RayTraceUtil.rayTrace(start, end, true);
    }

    @Nullable
    public static Vector rayTrace(Location start, Location end, boolean applyBlockCollisionEffects) {
        return getInstance().checker.rayTrace(start, end, applyBlockCollisionEffects);
    }

    @Nullable
    public static Vector rayTraceDirection(Location start, double length) {
        return rayTraceDirection(start, length, true);
    }

    @Nullable
    public static Vector rayTraceDirection(Location start, double length, boolean applyBlockCollisionEffects) {
        // Works on a clone, so the caller's start Location is not moved.
        Location newEnd = start.clone();
        // Normalising before scaling makes the end exactly length away. Facing +X from (0, 64, 0)
        // with length 5 ends at (5, 64, 0).
        Vector direction = start.getDirection().normalize().multiply(length);
        newEnd.add(direction);
        return rayTrace(start, newEnd, applyBlockCollisionEffects);
    }

    public static CollisionResult checkBlockCollisions(Entity entity, HashSet blocksSet) {
        return getInstance().checker.checkBlockCollisions(entity, blocksSet);
    }
}
