/*
 * Loads the HUDs of the given config's "huds" section into huds, registers itself for player
 * events and starts a repeating timer that calls tick. Tick triggers are cloned per player and HUD
 * on that player's first tick, so each player keeps its own counts, and the copies are dropped on
 * quit; event triggers are single instances shared by all players. A player who can bypass a HUD's
 * triggers has none of that HUD's triggers run, and gets no copies made for it. refresh reads the
 * HUD values back to write one action bar line.
 */
package app.api;

import dev.lone.itemsadder.HudBypassType;
import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.Permissions;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffectType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;

/**
 * The HUDs of the item config's "huds" section, by "namespace:id", each with "default", "max" and "triggers":
 * "damage" and "potion_effect" (interval in ticks, threshold, comparison; damage, or effect, duration and
 * amplifier) act every "huds.tick-period" ticks of config.yml, "food_level" and "respawn" raise the value by
 * their increment. A player with a HUD's trigger bypass node is left out of its triggers.
 */
public class HudManager implements ManagedListener {
    /**
     * Keyed by the full config key, e.g. "rpg:mana"; a LinkedHashMap keeps config order, so tick,
     * the event handlers and refresh visit HUDs in the order they were read.
     */
    public final Map<String, PlayerHud> huds = new LinkedHashMap<>();
    /**
     * Each player's copies of the tick triggers, by HUD.
     */
    private final Map<UUID, Map<PlayerHud, List<HudTickTrigger>>> tickTriggers = new HashMap<>();

    /**
     * HUDs are loaded before the timer starts, so the first tick already sees all of them.
     */
    public HudManager(Plugin plugin, ConfigurationSection config) {
        ConfigurationSection section = config.getConfigurationSection("huds");
        if (section != null) {
            for (String key : section.getKeys(false)) load(key, section.getConfigurationSection(key));
        }
        EventUtil.register(this, plugin);
        // The period comes from Main.settings, not from the config section given here; it is also
        // passed to tick as the interval, so triggers are told how many ticks went by since the
        // last run.
        int period = Main.settings.getInt("huds.tick-period", 20);
        // First run after one period, then every period; with the default of 20 ticks that is
        // about once a second at 20 ticks per second.
        Scheduler.runTimer(task -> tick(period), period, period);
    }

    private void load(String key, ConfigurationSection section) {
        // The limit of 2 splits only at the first colon: "rpg:mana" gives ["rpg", "mana"],
        // "rpg:mana:x" gives ["rpg", "mana:x"], and "mana" gives one part and is skipped.
        String[] name = key.split(":", 2);
        if (name.length != 2) {
            ErrorLog.warn("Skipped HUD " + key + ": it needs a namespace:id");
            return;
        }
        List<HudTickTrigger> ticking = new ArrayList<>();
        List<HudEventTrigger> onEvents = new ArrayList<>();
        ConfigurationSection triggers = section.getConfigurationSection("triggers");
        if (triggers != null) {
            for (String kind : triggers.getKeys(false)) {
                ConfigurationSection t = triggers.getConfigurationSection(kind);
                switch (kind) {
                    case "damage" -> ticking.add(new DamageByValueTrigger(t.getInt("interval"), (float) t.getDouble("damage"),
                            (float) t.getDouble("threshold"), comparison(t)));
                    case "potion_effect" -> ticking.add(new PotionEffectTrigger(t.getInt("interval"), (float) t.getDouble("threshold"),
                            new PotionEffectAction(PotionEffectType.getByName(t.getString("effect", "")), t.getInt("duration"), t.getInt("amplifier")), comparison(t)));
                    // Event triggers go into one shared list, unlike tick triggers, which tick
                    // clones per player.
                    case "food_level" -> onEvents.add(new FoodLevelTrigger((float) t.getDouble("increment")));
                    case "respawn" -> onEvents.add(new RespawnTrigger((float) t.getDouble("increment")));
                    default -> ErrorLog.warn("Skipped trigger " + kind + " of HUD " + key + ": unknown");
                }
            }
        }
        // A missing "default" or "max" is read as 0.
        PlayerHud hud = new PlayerHud(name[0], name[1], (float) section.getDouble("default"), (float) section.getDouble("max"), ticking, onEvents);
        Permissions.registerHudPermission(hud.getNamespacedID());
        huds.put(key, hud);
    }

    /**
     * The comparison name is matched case-insensitively, so "greater" picks GREATER; a missing or
     * unknown name makes Enum.valueOf throw IllegalArgumentException, which is not caught here and
     * leaves the constructor.
     */
    private static ComparisonType comparison(ConfigurationSection trigger) {
        return ComparisonType.valueOf(trigger.getString("comparison", "").toUpperCase(Locale.ROOT));
    }

    private boolean bypasses(Player player, PlayerHud hud) {
        return Permissions.canBypassHud(player, hud, HudBypassType.TRIGGERS, true);
    }

    void tick(int interval) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            // A player's map is made on the first tick they are online and lives until onQuit
            // removes it.
            Map<PlayerHud, List<HudTickTrigger>> own = tickTriggers.computeIfAbsent(player.getUniqueId(), uuid -> new HashMap<>());
            for (PlayerHud hud : huds.values()) {
                // Skipped before the copies are made, so a bypassing player gets no copies for
                // that HUD.
                if (bypasses(player, hud)) continue;
                // Copies are made once and reused on later ticks, so each keeps counting from
                // where it left off; toList gives an unmodifiable list.
                List<HudTickTrigger> copies = own.computeIfAbsent(hud, h -> h.tickTriggers.stream().map(t -> (HudTickTrigger) t.clone()).toList());
                for (HudTickTrigger trigger : copies) trigger.onTick(hud, player, interval);
            }
        }
    }

    /**
     * ignoreCancelled means a food change another listener cancelled triggers nothing.
     */
    @EventHandler(ignoreCancelled = true)
    void onFoodLevelChange(FoodLevelChangeEvent event) {
        // Only players have HUDs; any other entity is ignored.
        if (!(event.getEntity() instanceof Player player)) return;
        for (PlayerHud hud : huds.values()) {
            if (bypasses(player, hud)) continue;
            for (HudEventTrigger trigger : hud.eventTriggers) trigger.onFoodLevelChange(hud, player, event);
        }
    }

    @EventHandler
    void onRespawn(PlayerRespawnEvent event) {
        for (PlayerHud hud : huds.values()) {
            if (bypasses(event.getPlayer(), hud)) continue;
            for (HudEventTrigger trigger : hud.eventTriggers) trigger.onRespawn(hud, event.getPlayer(), event);
        }
    }

    @EventHandler
    void onQuit(PlayerQuitEvent event) {
        // Dropping the copies means a player who rejoins starts their tick triggers with fresh
        // counts.
        tickTriggers.remove(event.getPlayer().getUniqueId());
    }

    /**
     * Shows the player the values of the HUDs it may see, on its action bar.
     */
    public void refresh(Player player) {
        // HUDs are joined with two spaces; two visible HUDs give "a:b v/m  c:d v/m", and none
        // gives an empty bar.
        StringJoiner text = new StringJoiner("  ");
        for (PlayerHud hud : huds.values()) {
            if (Permissions.canSeeHud(player, hud)) text.add(hud.getNamespacedID() + " " + hud.getValue(player) + "/" + hud.getMaxValue());
        }
        ActionBarUtil.actionbar(player, text.toString());
    }
}
