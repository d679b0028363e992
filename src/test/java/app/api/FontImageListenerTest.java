/*
 * Checks how font image names such as ":smile:" and their glyphs are rewritten, or kept as text,
 * in chat, commands, signs, books, broadcasts, console commands, display names, outgoing chat and
 * window-title packets, anvil results, the iaimage command and Vault prefixes. Each test joins
 * players through TestServer and grants permission nodes as attachments. It then either passes a
 * Bukkit event through fire and reads the text the listeners left in it, or reads the packets
 * TestServer recorded for the player. Config flags are static and shared between tests, so a test
 * that sets one resets it once the events that need it have run.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import net.milkbowl.vault.chat.Chat;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundCustomChatCompletionsPacket;

import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerChatPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.inventory.MenuType;

import org.bukkit.Material;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.inventory.CraftInventoryAnvil;
import org.bukkit.craftbukkit.util.CraftChatMessage;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.server.BroadcastMessageEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.event.Event;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

@ExtendWith(TestServer.class)
class FontImageListenerTest {
    /**
     * The character a ":smile:" name is expected to become; a broadcast yields it bare, with no
     * colour codes around it.
     */
    static final String SMILE = "\uE100";
    /**
     * §f and §r are Minecraft's legacy white and reset codes, so a name replaced in player or
     * console text shows a white glyph and resets formatting after it.
     */
    static final String WHITE_SMILE = "§f" + SMILE + "§r";

    /**
     * Listeners run synchronously, so by the time this returns they have already rewritten or
     * cancelled the event; returning the same typed event lets one expression fire it and read the
     * result.
     */
    static <E extends Event> E fire(E event) {
        TestServer.server.getPluginManager().callEvent(event);
        return event;
    }

    /**
     * Grants ia.user.image.use.smile, the node for the smile image, plus each extra node given.
     */
    static CraftPlayer permitted(String... nodes) {
        CraftPlayer player = TestServer.join();
        player.addAttachment(TestServer.plugin, "ia.user.image.use.smile", true);
        for (String node : nodes) player.addAttachment(TestServer.plugin, node, true);
        return player;
    }

    @Test
    void namesBecomeGlyphsForPermittedPlayersAndStayTextForOthers() {
        // allowed holds the smile, command and sign nodes, and gets the book node further down;
        // denied holds none, which is what splits each pair of assertions below.
        CraftPlayer allowed = permitted("ia.user.image.command", "ia.user.image.sign");
        CraftPlayer denied = TestServer.join();
        // With completions on, a join offers the font images the player may use as chat completions.
        Config.fontImageChatCompletions = true;
        fire(new PlayerJoinEvent(allowed));
        fire(new PlayerJoinEvent(denied));
        // Reset straight after the two joins so that players joined later get no completions
        // packet, which the exact packet indexes and counts in other tests rely on.
        Config.fontImageChatCompletions = false;
        List<Packet<?>> sent = TestServer.sent(allowed);
        // Read from the end of the list because a join may send other packets first; only the
        // colon form ":smile:" is offered.
        assertEquals(List.of(":smile:"), ((ClientboundCustomChatCompletionsPacket) sent.get(sent.size() - 1)).entries());
        assertEquals(ClientboundCustomChatCompletionsPacket.Action.REMOVE, ((ClientboundCustomChatCompletionsPacket) TestServer.sent(denied).get(0)).action());
        // A player with no usable image gets exactly one packet, and its action removes
        // completions.
        assertEquals(1, TestServer.sent(denied).size());

        // Chat keeps a permitted name for the chat packet, makes a typed glyph white, and unmasks a denied one.
        assertEquals(":smile: " + WHITE_SMILE, fire(new AsyncPlayerChatEvent(allowed, ":smile: " + SMILE)).getMessage());
        // For a denied player a name's colons become spaces and a typed glyph becomes its bare
        // name: ":smile: " + SMILE gives " smile " + " " + "smile", that is " smile  smile".
        assertEquals(" smile  smile", fire(new AsyncPlayerChatEvent(denied, ":smile: " + SMILE)).getMessage());

        assertEquals("/say " + WHITE_SMILE, fire(new PlayerCommandPreprocessEvent(allowed, "/say :smile:")).getMessage());
        // The same colon-to-space rule applies to a command: "/say :smile:" becomes "/say "
        // followed by " smile ", leaving two spaces after say and one at the end.
        assertEquals("/say  smile ", fire(new PlayerCommandPreprocessEvent(denied, "/say :smile:")).getMessage());
        // Excluded commands keep the name.
        assertEquals("/msg bob :smile:", fire(new PlayerCommandPreprocessEvent(allowed, "/msg bob :smile:")).getMessage());

        SignChangeEvent sign = fire(new SignChangeEvent(null, allowed, new String[]{":smile:", ":nope:"}));
        assertEquals(WHITE_SMILE, sign.getLine(0));
        assertEquals(":nope:", sign.getLine(1));
        // Unlike chat, a sign line from a denied player keeps the name exactly, colons included.
        assertEquals(":smile:", fire(new SignChangeEvent(null, denied, new String[]{":smile:"})).getLine(0));

        // A book's names become glyphs with the book node; a glyph typed by a denied player is dropped.
        allowed.addAttachment(TestServer.plugin, "ia.user.image.book", true);
        BookMeta book = new BookMeta();
        book.setPages(List.of(":smile:"));
        assertEquals(List.of(WHITE_SMILE), fire(new PlayerEditBookEvent(allowed, book)).getNewBookMeta().getPages());
        book.setPages(List.of(":smile: " + SMILE));
        // For the denied player the name stays as written, while the typed glyph is removed
        // outright, leaving ":smile: " with its trailing space.
        assertEquals(List.of(":smile: "), fire(new PlayerEditBookEvent(denied, book)).getNewBookMeta().getPages());

        // Broadcasts and console commands are not a player's: every known name is replaced.
        assertEquals("hi " + SMILE, fire(new BroadcastMessageEvent("hi :smile:")).getMessage());
        assertEquals("say " + WHITE_SMILE, fire(new ServerCommandEvent(TestServer.server.getConsoleSender(), "say :smile:")).getCommand());

        // Display names are replaced on the timer once they change.
        denied.setDisplayName("King :smile:");
        TestServer.server.tick(20);
        assertEquals("King " + WHITE_SMILE, denied.getDisplayName());
    }

    @Test
    @Tag("versioned")
    void aTwoCharGlyphThePlayerMayNotUseLeavesNeitherChar() {
        CraftPlayer denied = TestServer.join();
        String heart = "\uDB80\uDC01";
        // On a sign both chars of the surrogate pair are removed together: "a" + heart + " b"
        // becomes "a b", with no lone half left behind.
        assertEquals("a b", fire(new SignChangeEvent(null, denied, new String[]{"a" + heart + " b"})).getLine(0));
        assertEquals("heart b", fire(new AsyncPlayerChatEvent(denied, heart + " b")).getMessage());
    }

    @Test
    void aPermittedGlyphWrittenOnASignOrBookIsKept() {
        CraftPlayer allowed = permitted("ia.user.image.sign", "ia.user.image.book");
        // A permitted glyph typed directly is left as it is, without the §f and §r wrapping that a
        // replaced name gets.
        assertEquals("a " + SMILE, fire(new SignChangeEvent(null, allowed, new String[]{"a " + SMILE})).getLine(0));
        BookMeta book = new BookMeta();
        book.setPages(List.of(SMILE));
        assertEquals(List.of(SMILE), fire(new PlayerEditBookEvent(allowed, book)).getNewBookMeta().getPages());
    }

    /**
     * Packet fields hold NMS Components; getString flattens one to plain text, so assertions
     * compare characters only.
     */
    static String text(Object nms) {
        return ((net.minecraft.network.chat.Component) nms).getString();
    }

    @Test
    void chatPacketsAndWindowTitlesGetGlyphsAndAPendingTitleIsShownOnce() {
        CraftPlayer player = TestServer.join();
        ServerGamePacketListenerImpl connection = player.getHandle().connection;
        // Sent through the connection so that the outgoing packet is rewritten on its way out;
        // this player holds no image node, yet the known name is replaced and the unknown ":nope:"
        // is left.
        connection.send(new ClientboundSystemChatPacket(CraftChatMessage.fromStringOrNull("hi :smile: :nope:"), false));
        connection.send(new ClientboundPlayerChatPacket(player.getUniqueId(), CraftChatMessage.fromStringOrNull(":smile:")));
        List<Packet<?>> sent = TestServer.sent(player);
        assertEquals("hi " + SMILE + " :nope:", text(((ClientboundSystemChatPacket) sent.get(0)).content()));
        assertEquals(SMILE, text(((ClientboundPlayerChatPacket) sent.get(1)).unsignedContent()));

        player.getHandle().openMenu(MenuType.GENERIC_9x3, CraftChatMessage.fromStringOrNull("Bag :smile:"));
        assertEquals("Bag " + SMILE, text(((ClientboundOpenScreenPacket) sent.get(2)).title()));
        // A pending title replaces the next window's title once: the first open after set shows
        // "Pending", and the second shows its own "Bag" again.
        PendingStateStore.set(player, CraftChatMessage.fromStringOrNull("Pending"));
        player.getHandle().openMenu(MenuType.GENERIC_9x3, CraftChatMessage.fromStringOrNull("Bag"));
        player.getHandle().openMenu(MenuType.GENERIC_9x3, CraftChatMessage.fromStringOrNull("Bag"));
        assertEquals("Pending", text(((ClientboundOpenScreenPacket) sent.get(3)).title()));
        assertEquals("Bag", text(((ClientboundOpenScreenPacket) sent.get(4)).title()));
    }

    @Test
    void anAnvilOpensUnderItsDefaultTitleAndARenamedResultGetsTheGlyph() {
        CraftPlayer player = permitted("ia.user.image.anvil");
        CraftInventoryAnvil anvil = new CraftInventoryAnvil(player.getLocation());
        player.openInventory(anvil);
        assertEquals("Repair & Name", text(((ClientboundOpenScreenPacket) TestServer.sent(player).get(0)).title()));
        ItemStack renamed = new ItemStack(Material.STONE);
        ItemMeta meta = renamed.getItemMeta();
        meta.setDisplayName(":smile:");
        renamed.setItemMeta(meta);
        anvil.setItem(2, renamed);
        // A left click that picks up the whole result is where the name gets rewritten; the player
        // holds ia.user.image.anvil besides the smile node.
        fire(new InventoryClickEvent(player.getOpenInventory(), InventoryType.SlotType.RESULT, 2, ClickType.LEFT, InventoryAction.PICKUP_ALL));
        assertEquals(SMILE, anvil.getItem(2).getItemMeta().getDisplayName());
        // A glyph the player may not use is dropped from the name.
        meta.setDisplayName(":smile: \uDB80\uDC01");
        renamed.setItemMeta(meta);
        anvil.setItem(2, renamed);
        fire(new InventoryClickEvent(player.getOpenInventory(), InventoryType.SlotType.RESULT, 2, ClickType.LEFT, InventoryAction.PICKUP_ALL));
        // ":smile: " + pair becomes SMILE + " ": the name is replaced, the space is kept, and both
        // chars of the unpermitted glyph are dropped.
        assertEquals(SMILE + " ", anvil.getItem(2).getItemMeta().getDisplayName());
    }

    @Test
    void iaimageOpensTheGuiAndCompletesNamesForPlayersWithTheirNodes() {
        CraftPlayer allowed = permitted("ia.user.image.gui", "ia.user.image.hints");
        TestServer.server.dispatchCommand(allowed, "iaimage");
        ItemStack shown = allowed.getOpenInventory().getTopInventory().getItem(0);
        // The first slot's item shows the white glyph followed by the name to type; slot 1 stays
        // empty because this player has only the smile image.
        assertEquals(WHITE_SMILE + " :smile:", shown.getItemMeta().getDisplayName());
        assertNull(allowed.getOpenInventory().getTopInventory().getItem(1));
        assertEquals("Font images", text(((ClientboundOpenScreenPacket) TestServer.sent(allowed).get(0)).title()));

        PluginCommand command = TestServer.plugin.getCommand("iaimage");
        // With an empty argument the completer offers the glyph itself, not its name; "hea"
        // matches nothing this player may use, so the list is empty.
        assertEquals(List.of(SMILE), command.getTabCompleter().onTabComplete(allowed, command, "iaimage", new String[]{""}));
        assertEquals(List.of(), command.getTabCompleter().onTabComplete(allowed, command, "iaimage", new String[]{"hea"}));

        CraftPlayer denied = TestServer.join();
        TestServer.server.dispatchCommand(denied, "iaimage");
        // For a player without the hints node the completer returns null rather than an empty
        // list, and the command sent no packet.
        assertNull(command.getTabCompleter().onTabComplete(denied, command, "iaimage", new String[]{""}));
        assertEquals(List.of(), TestServer.sent(denied));
        assertEquals(List.of("You don't have the permission ia.user.image.gui.", "You don't have the permission ia.user.image.hints."),
                denied.getReceivedMessages());
    }

    @Test
    @Tag("hooks")
    void vaultPrefixesAndSuffixesGetGlyphsOnTheTimer() {
        // Vault's chat service, registered by its plug-in, is hooked on the first tick, before this player joins.
        TestServer.server.tick(1);
        Chat chat = TestServer.server.getServicesManager().load(Chat.class);
        CraftPlayer player = TestServer.join();
        chat.setPlayerPrefix(player, ":smile: King");
        chat.setPlayerSuffix(player, "of :smile:");
        // After twenty ticks the prefix and suffix read back with each name replaced by the white
        // glyph: ":smile: King" becomes WHITE_SMILE + " King".
        TestServer.server.tick(20);
        assertEquals(WHITE_SMILE + " King", chat.getPlayerPrefix(player));
        assertEquals("of " + WHITE_SMILE, chat.getPlayerSuffix(player));
    }
}
