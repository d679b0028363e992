/*
 * Checks the version-specific game mode helper on a test server that records the packets sent to
 * each player. The loaded adapter package must match the running Minecraft version. Spectator
 * abilities are shown only to the client, a resync sends the real mode and then the abilities
 * packet five ticks later, fake flight leaves the server's abilities unchanged, and game modes map
 * to fixed packet values.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerAbilitiesPacket;

import org.bukkit.GameMode;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

@Tag("versioned")
@ExtendWith(TestServer.class)
class GameModeHelperTest {
    @Test
    void theLoaderPicksTheRunningVersionsAdapter() {
        // Any version not listed falls to the default, so a newly supported version needs its own
        // case here.
        String expected = switch (TestServer.server.getMinecraftVersion()) {
            case "1.21.1" -> "adapter.nms.v1_21_1";
            case "1.21" -> "itemsadder.nms.v1_21";
            default -> "compat.nms.v1_20_6";
        };
        // The abilities adapter and the action bar handler must both come from the expected
        // package, so one loader choice serves both.
        assertEquals(expected, GameModeHelper.getAbilitiesNms().getClass().getPackageName());
        assertEquals(expected, ActionBarUtil.getHandler().getClass().getPackageName());
    }

    @Test
    void spectatorAbilitiesAreSentOnlyToNonSpectators() {
        CraftPlayer player = TestServer.join();
        GameModeHelper.enableSpectatorAbilities(player);
        ClientboundGameEventPacket packet = (ClientboundGameEventPacket) TestServer.sent(player).get(0);
        assertEquals(ClientboundGameEventPacket.CHANGE_GAME_MODE, packet.getEvent());
        // 3 is the spectator value that toAbilityValue gives below, yet the server-side mode stays
        // survival, so only the client sees the switch.
        assertEquals(3f, packet.getParam());
        assertEquals(GameMode.SURVIVAL, player.getGameMode());

        CraftPlayer spectator = TestServer.join();
        spectator.setGameMode(GameMode.SPECTATOR);
        GameModeHelper.enableSpectatorAbilities(spectator);
        GameModeHelper.syncAbilities(spectator);
        // Five ticks cover the delay of the abilities packet seen in the resync test, so an empty
        // list shows that neither call sends anything to a player already in spectator mode.
        TestServer.server.tick(5);
        assertTrue(TestServer.sent(spectator).isEmpty());
    }

    @Test
    void resyncSendsTheRealModeThenTheAbilitiesFiveTicksLater() {
        CraftPlayer player = TestServer.join();
        player.setGameMode(GameMode.CREATIVE);
        player.getHandle().getAbilities().instabuild = true;
        GameModeHelper.syncAbilities(player);
        assertEquals(1f, ((ClientboundGameEventPacket) TestServer.sent(player).get(0)).getParam());
        // After four ticks only the mode packet exists; the fifth tick adds the abilities packet
        // carrying the server's instabuild flag.
        TestServer.server.tick(4);
        assertEquals(1, TestServer.sent(player).size());
        TestServer.server.tick(1);
        assertTrue(((ClientboundPlayerAbilitiesPacket) TestServer.sent(player).get(1)).canInstabuild());
    }

    @Test
    void fakeAbilitiesChangeOnlyFlightOnTheClient() {
        CraftPlayer player = TestServer.join();
        player.getHandle().getAbilities().invulnerable = true;
        GameModeHelper.getAbilitiesNms().setFakeAbilities(player, true, true, 0.2f);
        ClientboundPlayerAbilitiesPacket packet = (ClientboundPlayerAbilitiesPacket) TestServer.sent(player).get(0);
        // Flight fields come from the arguments while invulnerable is copied from the real
        // abilities, and mayfly stays false on the server.
        assertTrue(packet.canFly() && packet.isFlying() && packet.isInvulnerable());
        assertEquals(0.2f, packet.getFlyingSpeed());
        assertFalse(player.getHandle().getAbilities().mayfly);
    }

    @Test
    void gameModesMapToAbilityValues() {
        assertEquals(0f, GameModeHelper.toAbilityValue(GameMode.SURVIVAL));
        assertEquals(2f, GameModeHelper.toAbilityValue(GameMode.ADVENTURE));
        assertEquals(3f, GameModeHelper.toAbilityValue(GameMode.SPECTATOR));
    }
}
