/*
 * Checks RayTraceUtil on blocks placed along a straight line in the shared world. A ray must stop
 * at the face where it enters the first blocking block. An entity must be classified by whether it
 * touches a block from a given set, some other block, or nothing.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.util.CraftMagicNumbers;
import org.bukkit.entity.ArmorStand;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.util.HashSet;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

@Tag("versioned")
@ExtendWith(TestServer.class)
class RayTraceUtilTest {
    static final World WORLD = TestServer.server.getWorld();

    @Test
    void aRayStopsWhereItEntersTheFirstSolidBlock() {
        // The ray runs along +x from x=195.5 at y=65.5, z=10.5. Grass stands at x=202 and stone at
        // x=204, both in its path.
        WORLD.getBlockAt(204, 65, 10).setType(Material.STONE);
        WORLD.getBlockAt(202, 65, 10).setType(Material.SHORT_GRASS);
        Location from = new Location(WORLD, 195.5, 65.5, 10.5);

        // The two-argument call passes through the grass and stops on the stone's west face, at x
        // exactly 204.
        assertEquals(new Vector(204, 65.5, 10.5), RayTraceUtil.rayTrace(from, new Location(WORLD, 209.5, 65.5, 10.5)));
        // With false the grass also stops the ray, so the hit moves back to x=202.
        assertEquals(new Vector(202, 65.5, 10.5), RayTraceUtil.rayTrace(from, new Location(WORLD, 209.5, 65.5, 10.5), false));
        // A ray going straight up to y=75.5 meets no block, so the result is null.
        assertNull(RayTraceUtil.rayTrace(from, new Location(WORLD, 195.5, 75.5, 10.5)));
    }

    @Test
    void anEntityTouchingABlockOfTheSetCollidesWithIt() {
        WORLD.getBlockAt(210, 64, 10).setType(Material.STONE);
        // Standing at y=65, the stand rests on the stone at y=64. The floating stand at y=70, four
        // blocks away, touches nothing.
        ArmorStand standing = WORLD.spawn(new Location(WORLD, 210.5, 65, 10.5), ArmorStand.class);
        ArmorStand floating = WORLD.spawn(new Location(WORLD, 214.5, 70, 10.5), ArmorStand.class);
        Set<Object> stone = new HashSet<>(Set.of(CraftMagicNumbers.getBlock(Material.STONE)));

        // Each call gets its own copy of the set. An empty set still gives ANOTHER_BLOCK, because
        // the stand still touches stone.
        assertEquals(CollisionResult.MATCHED_BLOCK, RayTraceUtil.checkBlockCollisions(standing, new HashSet<>(stone)));
        assertEquals(CollisionResult.ANOTHER_BLOCK, RayTraceUtil.checkBlockCollisions(standing, new HashSet<>()));
        assertEquals(CollisionResult.NOTHING, RayTraceUtil.checkBlockCollisions(floating, new HashSet<>(stone)));
    }
}
