/*
 * Checks that the action-bar helpers reach the player's connection by reading back the packets the
 * test server records for each player. Plain text, a coloured component and a clear each become
 * the newest action-bar packet, and the handler can find words inside components.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.SignedMessageBody;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;

import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

@Tag("versioned")
@ExtendWith(TestServer.class)
class ActionBarUtilTest {
    /**
     * Casts the newest recorded packet, so it must run straight after an action-bar send; any
     * other packet type there fails with a ClassCastException.
     */
    private static Component lastBar(CraftPlayer player) {
        var sent = TestServer.sent(player);
        return ((ClientboundSetActionBarTextPacket) sent.get(sent.size() - 1)).text();
    }

    @Test
    void textColouredTextAndClearReachTheConnection() {
        CraftPlayer player = TestServer.join();
        ActionBarUtil.actionbar(player, "Hello");
        assertEquals("Hello", lastBar(player).getString());

        ActionBarUtil.actionbar(player, ActionBarUtil.createComponentWithColor("Red", 0xFF0000));
        assertEquals("Red", lastBar(player).getString());
        assertEquals(0xFF0000, ((MutableComponent) lastBar(player)).style().color());

        ActionBarUtil.clearActionbar(player);
        assertEquals(" ", lastBar(player).getString());
        // A freshly joined player holds exactly these three packets, so each helper call sends one
        // packet.
        assertEquals(3, TestServer.sent(player).size());
    }

    @Test
    void componentsAreReadBack() {
        ActionBarHandler handler = ActionBarUtil.getHandler();
        assertTrue(handler.contains(ActionBarUtil.createComponent("a cold wind"), "cold"));
        // The same words as a plain String are not matched; only a component is searched.
        assertFalse(handler.contains("a cold wind", "cold"));
        assertEquals("hi", handler.getMessageString(new SignedMessageBody.Packed("hi")));
    }
}
