/*
 * Checks that ResourcePackManager sends a resource pack push to a player's connection. It also
 * checks that the sender replaces the dedicated server's own pack setting, keeps that setting when
 * the id is not a UUID, and clears it when the URL is empty. serverPack reads the setting from the
 * server properties after each call.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import lonelibs.net.kyori.adventure.text.Component;

import net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dedicated.DedicatedServer;

import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

@Tag("versioned")
@ExtendWith(TestServer.class)
class ResourcePackManagerTest {
    /**
     * Fixed values that the tests expect to come back unchanged in the packet and in the server
     * setting.
     */
    private static final String URL = "https://packs.example/pack.zip";
    private static final String HASH = "0123456789abcdef0123456789abcdef01234567";

    private static Optional<MinecraftServer.ServerResourcePackInfo> serverPack() {
        // The cast needs the test server to be a dedicated server, because the pack setting lives
        // in its properties.
        return ((DedicatedServer) MinecraftServer.getServer()).getProperties().serverResourcePackInfo;
    }

    @Test
    void thePackPushReachesThePlayersConnection() {
        CraftPlayer player = TestServer.join();
        ResourcePackManager.sendResourcePack(player, URL, null, HASH, true, "Load it");
        // The push must be the first packet sent to the player after the join.
        ClientboundResourcePackPushPacket packet = (ClientboundResourcePackPushPacket) TestServer.sent(player).get(0);
        // The id is a name-based UUID built from the URL's UTF-8 bytes, so the same URL always
        // yields the same id.
        assertEquals(UUID.nameUUIDFromBytes(URL.getBytes(StandardCharsets.UTF_8)), packet.id());
        assertEquals(URL, packet.url());
        assertEquals(HASH, packet.hash());
        assertTrue(packet.required());
        assertEquals("Load it", packet.prompt().orElseThrow().getString());
    }

    @Test
    void theServerPackIsReplacedKeptOnABadIdAndClearedByAnEmptyUrl() {
        ResourcePackSender sender = ResourcePackManager.getSender();
        UUID id = UUID.randomUUID();
        // The id is passed as text. A string that parses as a UUID is accepted and stored as that
        // UUID.
        sender.replaceServerResourcepack(URL, id.toString(), HASH, true, Component.text("Load it"));
        MinecraftServer.ServerResourcePackInfo pack = serverPack().orElseThrow();
        // The expected value takes its prompt from the stored pack itself, and the prompt's text
        // is then checked on its own on the next line.
        assertEquals(new MinecraftServer.ServerResourcePackInfo(id, URL, HASH, true, pack.prompt()), pack);
        assertEquals("Load it", pack.prompt().getString());

        // "not an id" does not parse as a UUID, so the stored pack stays as it was, even though
        // the URL and required flag differ.
        sender.replaceServerResourcepack(URL + "2", "not an id", HASH, false, Component.text(""));
        assertEquals(pack, serverPack().orElseThrow());

        // An empty URL removes the server pack altogether, leaving the Optional empty.
        sender.replaceServerResourcepack("", null, "", false, Component.text(""));
        assertTrue(serverPack().isEmpty());
    }
}
