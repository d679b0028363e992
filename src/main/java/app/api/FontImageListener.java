/*
 * Turns colon-wrapped image names such as :smile: into glyph text across chat packets, commands,
 * signs, books, anvil renames, broadcasts, scoreboard teams, player names and permission-plugin
 * prefixes and suffixes. It also turns glyphs that players typed back into text forms, dropping or
 * spelling out those they may not use. The constructor reads settings into static flags, wires
 * packet handlers and timers, and seeds per-player caches. Event handlers then call the static and
 * instance replace helpers. Player names, prefixes and suffixes are rewritten only when they
 * differ from the cached values, and the caches are dropped on quit.
 */
package app.api;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketListener;
import com.comphenix.protocol.injector.GamePhase;
import com.google.gson.JsonSyntaxException;

import dev.lone.LoneLibs.Pointer;
import dev.lone.LoneLibs.chat.Comp;
import dev.lone.itemsadder.Core.OtherPlugins.Vault.GenericVault;
import dev.lone.itemsadder.Core.OtherPlugins.Vault.GenericVaultManager;
import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.Permissions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lonelibs.net.kyori.adventure.text.Component;

import net.md_5.bungee.api.ChatColor;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.server.BroadcastMessageEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.Permissible;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Team;
import org.jetbrains.annotations.NotNull;

/**
 * Every constructor call writes the static flags, so the static helpers and timers read the
 * settings of the most recently constructed instance.
 */
public class FontImageListener implements ManagedListener, CommandExecutor, TabCompleter {

    private static boolean scoreboardTeamsEnabled;
    private static boolean playerDisplayNameEnabled;
    private static boolean vaultPrefixSuffixEnabled;

    public static boolean addHoverSuggestion;
    public static String hoverSuggestionText;

    private final CustomContentApi core;
    private final Collection<CustomContent> customFonts;

    /**
     * Matches a colon-wrapped name of letters, digits, underscores or hyphens, case-insensitively.
     * group() keeps the colons, so lookups receive ":smile:" rather than "smile". Any such token
     * matches, whether or not an image has that name.
     */
    public static final Pattern FONT_IMAGE_PATTERN = Pattern.compile(":([a-z_\\-0-9]+):", Pattern.CASE_INSENSITIVE);

    private final PacketListener packetListener;

    /**
     * Per-player caches keyed by player name, filled at join or construction and removed on quit.
     * They are synchronized wrappers because async tasks from chat and construction read them
     * while main-thread events write them. A missing entry makes every changed check report false.
     */
    private final Map<String, String> displayNames = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, String> playerListNames = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, String> vaultPrefixes = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, String> vaultSuffixes = Collections.synchronizedMap(new HashMap<>());


    public FontImageListener(Plugin plugin, CustomContentApi core, PacketEventRegistry packetEventRegistry) {
        this.core = core;
        this.customFonts = core.fontImages.items.values();
        Main.getPluginCommand("iaimage").setTabCompleter(this);

        // Settings are read before any timer or event handler is registered, because those consult
        // these static flags.
        scoreboardTeamsEnabled = Main.settings.getBoolean("font_images.scoreboard-teams.enabled");
        playerDisplayNameEnabled = Main.settings.getBoolean("font_images.player-display-name.enabled");
        vaultPrefixSuffixEnabled = Main.settings.getBoolean("font_images.vault-prefix-suffix.enabled");
        addHoverSuggestion = Main.settings.getBoolean("font_images.chat.add-hover-suggestion");
        hoverSuggestionText = Main.lang.getString("font-image-chat-hover");

        EventUtil.register(this, plugin);

        // When enabled, two packet handlers rewrite font image tokens in outgoing packets; the
        // second also handles packets whose first string field holds chat JSON.
        if (Config.replaceChatPackets) {
            packetEventRegistry.addPacketHandler((packetEvent) -> ChatFontReplacer.replaceFontImages(packetEvent.getPacket(), addHoverSuggestion, hoverSuggestionText));
            packetEventRegistry.addChatHandler((packetEvent) -> {
                final PacketContainer packet = packetEvent.getPacket();
                // readSafely yields null when there is no string at index 0, and then only the
                // component-based replacement below runs.
                final String componentStr = packet.getStrings().readSafely(0);
                if (componentStr != null) {
                    try {
                        final Component comp = ChatFontReplacer.replaceFontImages(Comp.jsonToComponent(componentStr), addHoverSuggestion, hoverSuggestionText);
                        packet.getStrings().write(0, Comp.componentToJson(comp));
                    } catch (JsonSyntaxException e) {
                        if (Config.logFontImageJsonSyntaxException) {
                            ErrorLog.warn("Failed to handle system chat message packet.");
                            ErrorLog.warn("(you can disable this message in config.yml 'debug.issues.log_font_image_replace_json_syntax_exception')");
                            e.printStackTrace();
                        }
                    }
                }
                // After the JSON field, the packet also goes through the Adventure replacer or the
                // legacy one, chosen by the adventureChat flag.
                if (ReflectionUtil.adventureChat)
                {
                    AdventureFontReplacer.replaceFontImages(0, packetEvent, addHoverSuggestion, hoverSuggestionText);
                } else {
                    ChatFontReplacer.replaceFontImages(packet, addHoverSuggestion, hoverSuggestionText);
                }
            });
        }

        // A server-side, asynchronous listener for window-open packets during play, at high
        // priority. It is kept in a field so unregister can remove it.
        this.packetListener = new ChatPacketAdapter(this, PacketAdapter.params()
                .plugin(plugin).serverSide().optionAsync().gamePhase(GamePhase.PLAYING)
                .types(PacketType.Play.Server.OPEN_WINDOW)
                .listenerPriority(ListenerPriority.HIGH));
        PacketSender2.register(this.packetListener);


        // Players already online at construction get no join event, so their state is cached here
        // and their names are refreshed off the main thread.
        for (Player player : Bukkit.getOnlinePlayers()) {
            cachePlayerState(player);
            Scheduler.runAsync(() -> this.refreshPlayer(player));
        }

        // Each timer starts after 20 ticks and repeats at the interval from its own settings key,
        // walking all online players on every run.
        if (playerDisplayNameEnabled) {
            Scheduler.runTimer(t -> {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    refreshDisplayNames(player);
                }
            }, 20L, Main.settings.getInt("font_images.player-display-name.update-every-ticks"));
        }

        if (vaultPrefixSuffixEnabled) {
            Scheduler.runTimer(t -> {
                for (Player player : Bukkit.getOnlinePlayers())
                    refreshVaultPrefixSuffix(player);
            }, 20L, Main.settings.getInt("font_images.vault-prefix-suffix.update-every-ticks"));
        }


        if (scoreboardTeamsEnabled) {
            Scheduler.runTimer(t -> {
                // Team display names, prefixes and suffixes on the main scoreboard are rewritten
                // every period with no permission check, and glyphs are wrapped in white and
                // reset.
                for (Team team : Bukkit.getScoreboardManager().getMainScoreboard().getTeams()) {
                    team.setDisplayName(FontImageListener.replaceFontImages(team.getDisplayName()));
                    team.setPrefix(FontImageListener.replaceFontImages(team.getPrefix()));
                    team.setSuffix(FontImageListener.replaceFontImages(team.getSuffix()));
                }
            }, 20L, Main.settings.getInt("font_images.scoreboard-teams.update-every-ticks"));

        }

        // The whole completion set is removed from every online player first, so the re-adding
        // below starts from a clean set.
        for (Player player : Bukkit.getOnlinePlayers())
        {
            SlotNames.getNms().removeAdditionalChatCompletions(player, CustomContentApi.getInstance().fontImages.chatCompletions);
        }

        if (Config.fontImageChatCompletions) {
            for (Player player : Bukkit.getOnlinePlayers())
            {
                updateChatCompletions(player, false);
            }
        }
    }

    @Override
    public void unregister() {
        // Bukkit listeners are removed through the default method, then the window packet listener
        // is removed.
        ManagedListener.super.unregister();
        PacketSender2.unregister(this.packetListener);
    }

    private void refreshPlayer(Player player) {
        refreshDisplayNames(player);
        refreshVaultPrefixSuffix(player);
    }

    /**
     * Each name is rewritten only when it differs from the value cached for the player; with no
     * cache entry nothing happens.
     */
    private void refreshDisplayNames(Player player) {
        if (playerDisplayNameEnabled) {
            if (displayNameChanged(player))
                player.setDisplayName(replaceFontImages(player.getDisplayName()));
            if(playerListNameChanged(player))
                player.setPlayerListName(replaceFontImages(player.getPlayerListName()));
        }
    }

    private void refreshVaultPrefixSuffix(Player player) {
        if (vaultPrefixSuffixEnabled) {
            // With no hooked permission or chat plugin there is nothing to read or write.
            if (!GenericVaultManager.hasHooked()) return;

            // VAULT HOOK
            if (GenericVaultManager.vaultHook != null) {
                if (prefixChanged(player, GenericVaultManager.vaultHook)) {
                    GenericVaultManager.vaultHook.setPlayerPrefix(player, FontImageListener.replaceFontImages(GenericVaultManager.vaultHook.getPlayerPrefix(player)));
                }
                if (suffixChanged(player, GenericVaultManager.vaultHook)) {
                    GenericVaultManager.vaultHook.setPlayerSuffix(player, FontImageListener.replaceFontImages(GenericVaultManager.vaultHook.getPlayerSuffix(player)));
                }
            }
            // The two hooks are handled independently, but both compare against the same cached
            // prefix and suffix maps.
            if (GenericVaultManager.pexHook != null) {
                if (prefixChanged(player, GenericVaultManager.pexHook)) {
                    GenericVaultManager.pexHook.setPlayerPrefix(player, FontImageListener.replaceFontImages(GenericVaultManager.pexHook.getPlayerPrefix(player)));
                }
                if (suffixChanged(player, GenericVaultManager.pexHook)) {
                    GenericVaultManager.pexHook.setPlayerSuffix(player, FontImageListener.replaceFontImages(GenericVaultManager.pexHook.getPlayerSuffix(player)));
                }
            }
        }
    }


    /**
     * Returns rendered glyph text, not ids, for enabled images the sender may use. An empty last
     * argument lists all of them. Otherwise the image id must contain the typed text
     * case-sensitively: typing "sm" matches an id "smile". args needs at least one element, since
     * its last one is read.
     */
    private List<String> completeFontNames(CommandSender sender, String[] args) {
        List<String> complete = new ArrayList<>();
        if (args[args.length - 1].isEmpty()) {
            for (CustomContent item : customFonts) {
                if (!item.isEnabled()) continue;
                if (sender.hasPermission(item.getPermission())) {
                    complete.add(item.getRenderedText(false));
                }
            }
            return complete;
        }

        for (CustomContent item : customFonts) {
            if (!item.isEnabled()) continue;
            if (item.getId().contains(args[args.length - 1])) {
                if (sender.hasPermission(item.getPermission())) {
                    complete.add(item.getRenderedText(false));
                }
            }
        }

        return complete;
    }

    public static String replaceFontImages(Permissible p, String string) {
        return replaceFontImages(p, string, true);
    }

    /**
     * Replaces each permitted :name: token with its rendered text. An unknown name is swapped for
     * its fallback font string when one exists, and tokens the permissible may not use stay
     * literal.
     */
    public static String replaceFontImages(Permissible p, String string, boolean addItemColor) {
        Matcher matcher = FONT_IMAGE_PATTERN.matcher(string);

        // The matcher walks the original input while string is reassigned, and each replacement
        // covers every occurrence. In "a :x: b :x:" the first match replaces both tokens, and the
        // second match finds nothing left to change.
        while (matcher.find()) {
            String found = matcher.group();
            CustomContent item = CustomContentApi.getInstance().fontImages.getByName(found);

            if (item == null) {
                String fallback = CustomContentApi.getInstance().fontImages.getFallbackFont(found);
                if (fallback != null) {
                    string = StringUtils.replace(string, found, fallback);
                }
                continue;
            }

            // With addItemColor the glyph is wrapped in white and reset, so a preceding color does
            // not tint it and the text after it starts from default formatting.
            if (p.hasPermission(item.getPermission())) {
                if (addItemColor)
                    string = string.replace(found, ChatColor.WHITE + item.getRenderedText(false) + ChatColor.RESET);
                else
                    string = StringUtils.replace(string, found, item.getRenderedText(false));
            }
        }
        return string;
    }

    /**
     * Same token walk with no permission check, always wrapping glyphs in white and reset; it
     * serves broadcasts, scoreboard teams, player names and prefixes.
     */
    public static String replaceFontImages(String string) {
        Matcher matcher = FONT_IMAGE_PATTERN.matcher(string);

        while (matcher.find()) {
            String found = matcher.group();
            CustomContent item = CustomContentApi.getInstance().fontImages.getByName(found);

            if (item == null) {
                String fallback = CustomContentApi.getInstance().fontImages.getFallbackFont(found);
                if (fallback != null) {
                    string = StringUtils.replace(string, found, fallback);
                }
                continue;
            }

            string = StringUtils.replace(string, found, ChatColor.WHITE + item.getRenderedText(false) + ChatColor.RESET);
        }
        return string;
    }

    /**
     * True for any colon-wrapped token that fits the pattern, whether or not an image by that name
     * exists.
     */
    public static boolean containsFontImage(String string) {
        Matcher matcher = FONT_IMAGE_PATTERN.matcher(string);
        return matcher.find();
    }

    /**
     * Turns tokens for images the player may not use into plain words by swapping colons for
     * spaces: ":crown:" becomes " crown ", so later replacement passes no longer match it. Unknown
     * names are left as they are.
     */
    public static String stripUnpermittedFontImages(Player p, String string) {
        Matcher matcher = FONT_IMAGE_PATTERN.matcher(string);

        while (matcher.find()) {
            String found = matcher.group();
            CustomContent item = CustomContentApi.getInstance().fontImages.getByName(found);
            if (item == null) continue;
            if (!p.hasPermission(item.getPermission())) {
                string = StringUtils.replace(string, found, StringUtils.replace(found, ":", " "));
            }
        }
        return string;
    }

    public String replaceFontImagesForPlayer(Player player, String str) {
        return replaceFontImagesForPlayerMode(player, str, true);
    }


    /**
     * Walks the text one char at a time, replacing glyphs already present that the player may use
     * by their name, or keeping them when addItemColor is off.
     * Multi-char items skip the extra char they occupy. Glyphs the player may not use are dropped.
     * Any exception returns only the part built so far.
     */
    public String replaceFontImagesForPlayerMode(Player player, String str, boolean addItemColor) {
        StringBuilder strBuilder = new StringBuilder();
        try {
            final int len = str.length();
            for (int i = 0; i < len; i++) {
                // getAt returns the image whose glyph starts at index i, or null, in which case
                // the ordinary char is copied through.
                CustomContent item = core.fontImages.getAt(str, i);
                if (item != null) {
                    if (player.hasPermission(item.getPermission())) {
                        // addItemColor selects the chat text; otherwise the rendered glyph is kept
                        // as is.
                        strBuilder.append(addItemColor ? item.getChatText() : item.getRenderedText(false));
                    }
                    // Skips the second char of a multi-char glyph; together with the loop
                    // increment, i advances by two.
                    if (item.isMultiChar()) i += 1;
                } else strBuilder.append(str.charAt(i));
            }
        } catch (Exception e) {
        }
        return strBuilder.toString();
    }

    /**
     * Like replaceFontImagesForPlayerMode, but every glyph leaves something behind. A permitted
     * glyph becomes display text with addItemColor or chat text without it, and an unpermitted one
     * becomes the image id. An exception is swallowed, and the text built so far is returned.
     */
    public String maskFontImagesForPlayer(Player player, String str, boolean addItemColor) {
        StringBuilder strBuilder = new StringBuilder();
        try {
            final int len = str.length();
            for (int i = 0; i < len; i++) {
                CustomContent item = core.fontImages.getAt(str, i);
                if (item != null) {
                    if (player.hasPermission(item.getPermission())) {
                        if (addItemColor) strBuilder.append(item.getDisplayText());
                        else strBuilder.append(item.getChatText());
                    } else strBuilder.append(item.getId());
                    if (item.isMultiChar()) i += 1;
                } else strBuilder.append(str.charAt(i));
            }
        } catch (Exception e) {
        }
        return strBuilder.toString();
    }

    /**
     * Installs a filter on the behavior that replaces font images in a component and reports
     * through the Pointer flag whether any replacement happened, so the result tells a changed
     * component from an unchanged one.
     */
    public static void applyComponentFilter(CustomItemBehavior behavior) {
        CustomItemBehavior.setComponentFilter(
                behavior,
                raw -> {
                    final Pointer<Boolean> changed = Pointer.point(false);
                    final Component filtered = ChatFontReplacer.replaceFontImages(raw, changed);
                    return new FilteredComponent(filtered, changed.v);
                }
        );
    }


    //BELOW ARE MAIN COMMANDS/EVENTS

    private void addCompletions(Player joiner) {
        updateChatCompletions(joiner, true);
    }

    /**
     * On join the full completion set is removed first, as the constructor does for players
     * already online. Each enabled image the player may use then adds its chat text, and nothing
     * is sent when none qualify.
     */
    private void updateChatCompletions(Player player, boolean wasJoined) {
        if (wasJoined) // onJoin
            SlotNames.getNms().removeAdditionalChatCompletions(player, CustomContentApi.getInstance().fontImages.chatCompletions);

        final List<String> playerChatCompletions = new ArrayList<>();
        for (Map.Entry<String, CustomContent> entry : CustomContentApi.getInstance().fontImages.items.entrySet()) {
            CustomContent image = entry.getValue();
            if (!image.isEnabled()) continue;
            if (!player.hasPermission(image.getPermission())) continue;
            playerChatCompletions.add(image.getChatText());
        }

        if (!playerChatCompletions.isEmpty())
        {
            SlotNames.getNms().addAdditionalChatCompletions(player, playerChatCompletions);
        }
    }

    /**
     * Compares the cached prefix with the hook's current one. It returns false when nothing was
     * cached, so a player with no cache entry is never rewritten.
     */
    private boolean prefixChanged(Player player, GenericVault vaultHookResult){
        String vaultPrefix = vaultPrefixes.get(player.getName());
        if(vaultPrefix == null) return false;
        return !vaultPrefix.equals(vaultHookResult.getPlayerPrefix(player));
    }

    private boolean suffixChanged(Player player, GenericVault vaultHookResult){
        String vaultSuffix = vaultSuffixes.get(player.getName());
        if(vaultSuffix == null) return false;
        return !vaultSuffix.equals(vaultHookResult.getPlayerSuffix(player));
    }

    public boolean displayNameChanged(Player player) {
        final String cachedDisplayName = this.displayNames.get(player.getName());
        if (cachedDisplayName == null) {
            return false;
        }
        return !cachedDisplayName.equals(player.getDisplayName());
    }

    private boolean playerListNameChanged(Player player) {
        final String cachedPlayerListName = this.playerListNames.get(player.getName());
        if (cachedPlayerListName == null) {
            return false;
        }
        return !cachedPlayerListName.equals(player.getPlayerListName());
    }

    /**
     * When both hooks are present, the permissions plugin's values overwrite the vault ones in the
     * same maps, and the vault hook's changed checks then compare against them.
     */
    private void cachePlayerState(Player player) {
        this.displayNames.put(player.getName(), player.getDisplayName());
        this.playerListNames.put(player.getName(), player.getPlayerListName());

        if (GenericVaultManager.vaultHook != null) {
            vaultPrefixes.put(player.getName(), GenericVaultManager.vaultHook.getPlayerPrefix(player));
            vaultSuffixes.put(player.getName(), GenericVaultManager.vaultHook.getPlayerSuffix(player));
        }
        // PERMISSIONS EX HOOK
        if (GenericVaultManager.pexHook != null) {
            vaultPrefixes.put(player.getName(), GenericVaultManager.pexHook.getPlayerPrefix(player));
            vaultSuffixes.put(player.getName(), GenericVaultManager.pexHook.getPlayerSuffix(player));
        }
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String s, @NotNull String[] args) {
        // Without the hints permission, null is returned instead of a list.
        if (!Permissions.checkPermissionDetailed(commandSender, Permissions.USER_IMAGE_HINTS)) return null;
        return completeFontNames(commandSender, args);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String s, @NotNull String[] args) {
        // Every branch returns true, so Bukkit never prints usage. Any argument makes the command
        // do nothing, and the cast assumes the sender is a player.
        if (!Permissions.checkPermissionDetailed(sender, Permissions.USER_IMAGE_GUI)) return true;
        if (args.length > 0) return true;
        new FontImageGui().open((Player) sender);
        return true;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onPlayerJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();
        // Entities carrying NPC metadata are skipped, so no cache entries are made for them.
        if (player.hasMetadata("NPC")) return;
        // Caching first gives the changed checks a baseline before refresh reads them.
        cachePlayerState(player);
        refreshPlayer(player);

        if (Config.fontImageChatCompletions) {
            addCompletions(player);
        }
    }

    /**
     * The lowest priority runs first, so the message is rewritten before later handlers see it.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    void onAsyncChat(final AsyncPlayerChatEvent event) {
        // Refresh names async
        Scheduler.runAsync(() ->
        {
            refreshDisplayNames(event.getPlayer());
            refreshVaultPrefixSuffix(event.getPlayer());
        });

        // Order matters. Masking first turns glyphs already in the message into text forms, with
        // unpermitted ones becoming ids. Stripping then spells out tokens the player may not use,
        // so no later pass turns them into glyphs.
        event.setMessage(maskFontImagesForPlayer(event.getPlayer(), event.getMessage(), true));
        event.setMessage(stripUnpermittedFontImages(event.getPlayer(), event.getMessage()));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onCommandPreprocess(PlayerCommandPreprocessEvent event) {
        if (!Main.settings.getBoolean("font_images.command.enabled")) return;

        if (!event.getMessage().startsWith("/")) return;
        // Glyphs typed directly are turned back into chat text and unpermitted tokens are spelled
        // out before any permission-based conversion.
        event.setMessage(replaceFontImagesForPlayer(event.getPlayer(), event.getMessage()));
        event.setMessage(stripUnpermittedFontImages(event.getPlayer(), event.getMessage()));

        if (!event.getPlayer().hasPermission("ia.user.image.command")) return;

        // Exclusions are prefix matches after a slash, so an entry "msg" skips both "/msg a" and
        // "/msgall".
        for (String ex : Main.settings.getStringList("font_images.command.excluded")) {
            if (event.getMessage().startsWith("/" + ex)) {
                return;
            }
        }
        event.setMessage(replaceFontImages(event.getPlayer(), event.getMessage()));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onServerCommand(ServerCommandEvent event) {
        if (!Main.settings.getBoolean("font_images.command.commandblocks")) return;

        for (String ex : Main.settings.getStringList("font_images.command.excluded")) {
            // Here the entries are compared with the command text directly, with no slash added.
            if (event.getCommand().startsWith(ex)) {
                return;
            }
        }
        event.setCommand(replaceFontImages(event.getSender(), event.getCommand()));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onBroadcast(BroadcastMessageEvent event) {
        // The Adventure component is rewritten when the flag is set; otherwise the legacy string
        // message is rewritten.
        if (ReflectionUtil.adventureBroadcast) {
            event.message(AdventureFontReplacer.replaceFontImages(event.message()));
        } else {
            event.setMessage(replaceFontImages(event.getMessage()));
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onSignChange(SignChangeEvent event) {
        if (!Main.settings.getBoolean("font_images.sign.enabled")) return;
        // The first pass keeps permitted glyphs pasted onto the sign as rendered text and drops
        // the others. Only players with the sign permission then get :name: tokens turned into
        // glyphs.
        for (int i = 0; i < event.getLines().length; i++) {
            event.setLine(i, replaceFontImagesForPlayerMode(event.getPlayer(), event.getLine(i), false));
        }
        if (!event.getPlayer().hasPermission("ia.user.image.sign")) return;
        for (int i = 0; i < event.getLines().length; i++) {
            event.setLine(i, replaceFontImages(event.getPlayer(), event.getLine(i)));
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onEditBook(PlayerEditBookEvent event) {
        if (!Main.settings.getBoolean("font_images.book.enabled")) return;

        // Read once, outside the page loop.
        final boolean hasPermission = event.getPlayer().hasPermission("ia.user.image.book");

        BookMeta bookMeta = event.getNewBookMeta();
        List<String> newPages = new ArrayList<>();
        for (int i = 0; i < bookMeta.getPages().size(); i++) {
            String page = bookMeta.getPages().get(i);
            // Pages are handled in order, so add at index i appends; the permission pass then
            // replaces that entry in place.
            newPages.add(i, replaceFontImagesForPlayerMode(event.getPlayer(), page, false));
            if (hasPermission) {
                newPages.set(i, replaceFontImages(event.getPlayer(), newPages.get(i)));
            }
        }
        bookMeta.setPages(newPages);
        event.setNewBookMeta(bookMeta);
    }


    @SuppressWarnings("deprecation")
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    private void onAnvilClick(InventoryClickEvent ev) {
        // Only clicks by players on a non-empty item in an anvil inventory are handled.
        if (!(ev.getWhoClicked() instanceof Player)) return;
        if (!(ev.getInventory() instanceof AnvilInventory)) return;
        if (ev.getCurrentItem() == null || ev.getCurrentItem().getType() == Material.AIR) return;
        final boolean hasPermission = ev.getWhoClicked().hasPermission("ia.user.image.anvil");
        ItemStack currentItem = ev.getCurrentItem();
        InventoryView view = ev.getView();
        int rawSlot = ev.getRawSlot();
        int slot = view.convertSlot(rawSlot);
        // convertSlot changes the raw slots of the player's own inventory, so equality keeps only
        // clicks in the anvil's own slots, where raw slot 2 is the result.
        if (rawSlot != slot) return;
        if (rawSlot == 2) {
            ItemMeta meta = currentItem.getItemMeta();
            // Glyphs already in the renamed name become chat text, and unpermitted ones are
            // dropped. With the anvil permission, tokens then become glyphs without the white and
            // reset wrapping.
            meta.setDisplayName(replaceFontImagesForPlayer((Player) ev.getWhoClicked(), currentItem.getItemMeta().getDisplayName()));

            if (hasPermission)
                meta.setDisplayName(replaceFontImages(ev.getWhoClicked(), meta.getDisplayName(), false));

            // If the name is empty once color codes are stripped, a custom item gets its own
            // display name back instead of a blank one.
            if (ChatColor.stripColor(meta.getDisplayName()).isEmpty()) {
                CustomItemBehavior behaviour = CustomContentApi.getInstance().getCustomItem(currentItem);
                if (behaviour != null) {
                    meta.setDisplayName(behaviour.getDisplayName());
                }
            }
            currentItem.setItemMeta(meta);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onTeleport(PlayerTeleportEvent event) {
        // Teleport, death and respawn are further points where names are checked against the cache
        // and rewritten.
        if (event.getPlayer().hasMetadata("NPC")) return;
        refreshDisplayNames(event.getPlayer());
        refreshVaultPrefixSuffix(event.getPlayer());
    }


    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onDeath(PlayerDeathEvent event) {
        if (event.getEntity().hasMetadata("NPC")) return;
        refreshDisplayNames(event.getEntity());
        refreshVaultPrefixSuffix(event.getEntity());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onRespawn(PlayerRespawnEvent event) {
        if (event.getPlayer().hasMetadata("NPC")) return;
        refreshDisplayNames(event.getPlayer());
        refreshVaultPrefixSuffix(event.getPlayer());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onQuit(PlayerQuitEvent event) {
        // Entries are removed by name, so a later join caches fresh values.
        if (event.getPlayer().hasMetadata("NPC")) return;
        this.displayNames.remove(event.getPlayer().getName());
        this.playerListNames.remove(event.getPlayer().getName());
        this.vaultPrefixes.remove(event.getPlayer().getName());
        this.vaultSuffixes.remove(event.getPlayer().getName());
    }
}
