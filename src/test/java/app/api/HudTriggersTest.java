/*
 * Drives the example thirst and stamina HUDs through Bukkit events and server ticks. Food and
 * respawn events raise values up to their max, and each change refreshes the action bar. At a
 * value of 2, stamina gives slowness every run and thirst deals starvation damage every second
 * run, while 3 triggers nothing. Creative players and holders of the bypass permission are spared.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;

import org.bukkit.GameMode;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

@ExtendWith(TestServer.class)
class HudTriggersTest {
    /**
     * HUDs are keyed by their namespaced id, here all under example.
     */
    static PlayerHud hud(String id) {
        return CustomContentApi.getInstance().hudManager.huds.get("example:" + id);
    }

    static void fire(org.bukkit.event.Event event) {
        TestServer.server.getPluginManager().callEvent(event);
    }

    @Test
    void eatingAndRespawningRaiseTheValueUpToItsMaxAndEachRefreshShowsIt() {
        CraftPlayer player = TestServer.join();
        player.setFoodLevel(10);
        fire(new FoodLevelChangeEvent(player, 14, null));
        assertEquals(12f, hud("thirst").getValue(player));
        List<Packet<?>> sent = TestServer.sent(player);
        // The last packet is the refresh, listing each HUD as id value/max; stamina still shows
        // 5.0 before any respawn.
        assertEquals("example:thirst 12.0/20.0  example:stamina 5.0/10.0",
                ((ClientboundSetActionBarTextPacket) sent.get(sent.size() - 1)).text().getString());
        // A raise past the max is held at 20.
        fire(new FoodLevelChangeEvent(player, 40, null));
        assertEquals(20f, hud("thirst").getValue(player));

        fire(new PlayerRespawnEvent(player));
        // From the 5.0 shown above to 9; the second respawn would pass 10 and is held at the max.
        assertEquals(9f, hud("stamina").getValue(player));
        fire(new PlayerRespawnEvent(player));
        assertEquals(10f, hud("stamina").getValue(player));
    }

    @Test
    void valuesPastTheirThresholdDamageOrGiveEffectsEveryInterval() {
        CraftPlayer thirsty = TestServer.join();
        CraftPlayer creative = TestServer.join();
        creative.setGameMode(GameMode.CREATIVE);
        // One player per exemption, creative mode and a wildcard bypass permission, next to a
        // plain survival player.
        CraftPlayer bypassing = TestServer.join();
        bypassing.addAttachment(TestServer.plugin, "ia.user.hud.bypass.triggers.*", true);
        for (CraftPlayer player : List.of(thirsty, creative, bypassing)) {
            hud("thirst").setValue(2, player);
            hud("stamina").setValue(2, player);
        }

        // The stamina effect acts every run; the thirst damage every second run.
        TestServer.server.tick(20);
        assertEquals(1, thirsty.getPotionEffect(PotionEffectType.SLOWNESS).getAmplifier());
        // No damage yet after one run, since thirst acts only every second run; after the next run
        // 2 health is lost to starvation.
        assertEquals(20, thirsty.getHealth());
        TestServer.server.tick(20);
        assertEquals(18, thirsty.getHealth());
        assertEquals(EntityDamageEvent.DamageCause.STARVATION, thirsty.getLastDamageCause().getCause());

        for (CraftPlayer player : List.of(creative, bypassing)) {
            assertEquals(20, player.getHealth());
            assertNull(player.getPotionEffect(PotionEffectType.SLOWNESS));
        }

        // Above the threshold nothing acts.
        hud("thirst").setValue(3, thirsty);
        // Two more runs include one thirst damage run, so unchanged health shows that 3 no longer
        // triggers it.
        TestServer.server.tick(40);
        assertEquals(18, thirsty.getHealth());
    }
}
