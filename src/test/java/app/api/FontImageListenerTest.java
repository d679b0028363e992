package app.api;

import dev.lone.itemsadder.TestServer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundCustomChatCompletionsPacket;

import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.event.Event;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

@ExtendWith(TestServer.class)
class FontImageListenerTest {
    static final String SMILE = "\uE100";
    static final String WHITE_SMILE = "§f" + SMILE + "§r";

    static <E extends Event> E fire(E event) {
        TestServer.server.getPluginManager().callEvent(event);
        return event;
    }

    static CraftPlayer permitted(String... nodes) {
        CraftPlayer player = TestServer.join();
        player.addAttachment(TestServer.plugin, "ia.user.image.use.smile", true);
        for (String node : nodes) player.addAttachment(TestServer.plugin, node, true);
        return player;
    }

    @Test
    void namesBecomeGlyphsForPermittedPlayersAndStayTextForOthers() {
        CraftPlayer allowed = permitted("ia.user.image.command", "ia.user.image.sign");
        CraftPlayer denied = TestServer.join();
        // With completions on, a join offers the font images the player may use as chat completions.
        Config.fontImageChatCompletions = true;
        fire(new PlayerJoinEvent(allowed));
        fire(new PlayerJoinEvent(denied));
        Config.fontImageChatCompletions = false;
        List<Packet<?>> sent = TestServer.sent(allowed);
        assertEquals(List.of(":smile:"), ((ClientboundCustomChatCompletionsPacket) sent.get(sent.size() - 1)).entries());
        assertEquals(ClientboundCustomChatCompletionsPacket.Action.REMOVE, ((ClientboundCustomChatCompletionsPacket) TestServer.sent(denied).get(0)).action());
        assertEquals(1, TestServer.sent(denied).size());

        // Chat keeps a permitted name for the chat packet, makes a typed glyph white, and unmasks a denied one.
        assertEquals(":smile: " + WHITE_SMILE, fire(new AsyncPlayerChatEvent(allowed, ":smile: " + SMILE)).getMessage());
        assertEquals(" smile  smile", fire(new AsyncPlayerChatEvent(denied, ":smile: " + SMILE)).getMessage());

        assertEquals("/say " + WHITE_SMILE, fire(new PlayerCommandPreprocessEvent(allowed, "/say :smile:")).getMessage());
        assertEquals("/say  smile ", fire(new PlayerCommandPreprocessEvent(denied, "/say :smile:")).getMessage());
        // Excluded commands keep the name.
        assertEquals("/msg bob :smile:", fire(new PlayerCommandPreprocessEvent(allowed, "/msg bob :smile:")).getMessage());

        SignChangeEvent sign = fire(new SignChangeEvent(null, allowed, new String[]{":smile:", ":nope:"}));
        assertEquals(WHITE_SMILE, sign.getLine(0));
        assertEquals(":nope:", sign.getLine(1));
        assertEquals(":smile:", fire(new SignChangeEvent(null, denied, new String[]{":smile:"})).getLine(0));

        // Display names are replaced on the timer once they change.
        denied.setDisplayName("King :smile:");
        TestServer.server.tick(20);
        assertEquals("King " + WHITE_SMILE, denied.getDisplayName());
    }
}
