/*
 * Checks the controllers that replace a mob's body-rotation and look control: injecting them into
 * a zombie, how far the body trails the head, how the head turns within its yaw step and pitch
 * limit, and that ejecting gives the mob its own controller back. Each test spawns its own zombie
 * five blocks from a new player.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;

import org.bukkit.craftbukkit.entity.CraftMob;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

@Tag("versioned")
@ExtendWith(TestServer.class)
class BodyControlTest {
    @Test
    void injectedControlsTurnTheMobAndEjectingRestoresTheBody() {
        CraftPlayer player = TestServer.join();
        CraftMob zombie = TestServer.server.getWorld().addEntity(new CraftMob(EntityType.ZOMBIE, player.getLocation().add(0, 0, 5)));
        Mob mob = zombie.getHandle();

        // 30 is how far the body may lag the head: with the head at 90 the body ends at 59 or
        // more, and the gap stays within 30 plus a small float margin.
        AngleUtil body = BodyRotControllerFactory.create(30);
        assertTrue(body.injectToEntity(zombie));
        assertSame(body, mob.getBodyRotationControl());
        mob.yHeadRot = 90;
        TestServer.server.tick(40);
        assertTrue(mob.yBodyRot >= 59);
        assertTrue(Math.abs(Mth.degreesDifference(mob.yBodyRot, mob.yHeadRot)) <= 30.001);

        BodyRotController head = BodyRotControllerFactory.createBodyRotController(0, 40, 10);
        assertTrue(head.injectToEntity(zombie));
        // The head controller takes the mob's look-control slot, apart from the body controller.
        assertSame(head, mob.getLookControl());
        mob.getLookControl().setLookAt(mob.getX(), mob.getY(), mob.getZ() + 10);
        TestServer.server.tick(1);
        // A point straight along +z lies at yaw 0, so one tick turns the head 10 from 90, to 80.
        assertEquals(80, mob.yHeadRot, 1e-3);

        assertTrue(body.ejectFromEntity(zombie));
        assertNotSame(body, mob.getBodyRotationControl());
    }

    @Test
    void aBodyKeepsTheYawItWalkedTo() {
        CraftPlayer player = TestServer.join();
        CraftMob zombie = TestServer.server.getWorld().addEntity(new CraftMob(EntityType.ZOMBIE, player.getLocation().add(0, 0, 5)));
        Mob mob = zombie.getHandle();
        assertTrue(BodyRotControllerFactory.create(30).injectToEntity(zombie));
        mob.setYRot(90);
        for (int i = 0; i < 12; i++) {
            // Twelve steps of 0.2 along +x with the yaw held at 90; after settling the body must
            // sit at 90.
            mob.setPos(mob.getX() + 0.2, mob.getY(), mob.getZ());
            TestServer.server.tick(1);
        }
        TestServer.server.tick(3);
        assertEquals(90, mob.yBodyRot, 1e-3);
    }

    @Test
    void aHeadTurnsOnlyWhileLookingAndStopsAtItsPitchLimit() {
        CraftPlayer player = TestServer.join();
        CraftMob zombie = TestServer.server.getWorld().addEntity(new CraftMob(EntityType.ZOMBIE, player.getLocation().add(0, 0, 5)));
        Mob mob = zombie.getHandle();
        assertTrue(BodyRotControllerFactory.createBodyRotController(0, 40, 10).injectToEntity(zombie));
        mob.yHeadRot = 90;
        mob.setXRot(10);
        mob.getLookControl().setLookAt(mob.getX(), mob.getY() - 17.32, mob.getZ() + 10);
        TestServer.server.tick(1);
        // The target is 17.32 down and 10 ahead, a pitch near 60, so the pitch stops at the 40
        // limit.
        assertEquals(40, mob.getXRot(), 1e-3);
        TestServer.server.tick(9);
        // After ten ticks in all the yaw has moved only 30, to 60, short of the target, so turning
        // stops once looking ends.
        assertEquals(60, mob.yHeadRot, 1e-3);
    }
}
