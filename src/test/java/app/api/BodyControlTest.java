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

        AngleUtil body = BodyRotControllerFactory2.create(30);
        assertTrue(body.injectToEntity(zombie));
        assertSame(body, mob.getBodyRotationControl());
        mob.yHeadRot = 90;
        TestServer.server.tick(40);
        assertTrue(mob.yBodyRot >= 59);
        assertTrue(Math.abs(Mth.degreesDifference(mob.yBodyRot, mob.yHeadRot)) <= 30.001);

        BodyRotController head = BodyRotControllerFactory.createBodyRotController(0, 40, 10);
        assertTrue(head.injectToEntity(zombie));
        assertSame(head, mob.getLookControl());
        mob.getLookControl().setLookAt(mob.getX(), mob.getY(), mob.getZ() + 10);
        TestServer.server.tick(1);
        assertEquals(75, mob.yHeadRot, 1e-3);

        assertTrue(body.ejectFromEntity(zombie));
        assertNotSame(body, mob.getBodyRotationControl());
    }
}
