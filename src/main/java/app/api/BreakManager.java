/*
 * Coordinates custom-block mining for each player. Client dig packets and Bukkit events open,
 * advance and close BlockBreakSession objects, which this class keeps in a per-player map. A
 * second, location-keyed map marks blocks whose final break is being processed, so two sessions
 * cannot finish the same block. Arm swings drive a session's tick(). Server-side tripwire breaks
 * are cancelled and re-routed through startBreaking. The player's break-speed attribute is faked
 * to zero or restored to its real value depending on whether a custom block is involved.
 */
package app.api;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketListener;

import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.Bukkit;
import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

public class BreakManager implements ManagedListener {
    /**
     * Created lazily by getInstance; the constructor also assigns it.
     */
    private static BreakManager instance;

    Plugin plugin;

    /**
     * Filled by registerPacketListeners; unregister empties it so a later register starts from a
     * fresh list.
     */
    private final List<PacketListener> packetListeners = new ArrayList<>();
    /**
     * Keys are weak, so an entry can vanish once its Player is no longer referenced elsewhere;
     * onQuit also removes it explicitly. A player has at most one session here.
     */
    public WeakHashMap<Player, BlockBreakSession> sessions = new WeakHashMap<>();
    /**
     * Guarded twice: the map itself is synchronized and so are the three methods that touch it.
     */
    private final Map<Location, BlockBreakSession> locationSessions = Collections.synchronizedMap(new HashMap<>());

    public static BreakManager getInstance() {
        if (instance == null) {
            instance = new BreakManager(Main.getInstance());
        }
        return instance;
    }

    private BreakManager(Plugin plugin) {
        instance = this;
        this.plugin = plugin;
        // Runs once for each BreakManager that is built.
        BlockUtil.getProvider().fixAxeInstantMiningCustomBlocks();
    }

    public void register() {
        EventUtil.register(this, plugin);
        registerPacketListeners();
    }

    @Override
    public void unregister() {
        ManagedListener.super.unregister();
        packetListeners.forEach(PacketSender2::unregister);
        packetListeners.clear();
        // Undoes the faked zero break speed for everyone still online.
        for (Player player : Bukkit.getOnlinePlayers())
            SlotNames.getNms().sendRealBreakSpeed(player);
    }

    private void registerPacketListeners() {
        // Incoming dig packets go to DigPacketListener; outgoing attribute updates go to
        // BreakSpeedPacketListener at the highest priority.
        packetListeners.add(new DigPacketListener(this, plugin, ListenerPriority.NORMAL, PacketType.Play.Client.BLOCK_DIG));
        packetListeners.add(new BreakSpeedPacketListener(this, PacketAdapter.params()
                .plugin(plugin)
                .types(PacketType.Play.Server.UPDATE_ATTRIBUTES)
                .listenerPriority(ListenerPriority.HIGHEST)));
        packetListeners.forEach(PacketSender2::register);
    }

    /**
     * If a session already exists, it is only ended and nothing new starts, so a repeated start
     * request needs a second call. A null block or a block that is not custom is ignored.
     */
    final void startBreaking(CustomBlockRegistry registry, Player player, @Nullable Block block) {
        if (sessions.containsKey(player)) {
            cancelBreaking(player); // clear old session
            return;
        }
        if (block == null) {
            return;
        }
        if (!registry.isCustomBlock(block)) {
            return;
        }
        CustomBlockInstance customBlock = CustomContentApi.getInstance().getCustomBlock(registry.getId(block));
        if (customBlock == null) {
            // The stale record of an id with no known definition is dropped in a scheduled task,
            // and a warning is logged.
            Scheduler.runTask(() -> registry.remove(block, true));
            ErrorLog.warn(player.getName() + " mined unknown block " + registry.getId(block) + " " + ItemDropper.formatLocation(block.getLocation()));
            return;
        }
        BlockBreakSession session = new BlockBreakSession(block, player, customBlock, registry);
        // The session is stored before start() because start() can break the block at once, and
        // its cleanup removes the entry. Storing it afterwards would leave a finished session in
        // the map.
        sessions.put(player, session);
        session.start();
    }

    /**
     * complete() stops the timer, clears the crack animation and removes the map entry through
     * removeSession.
     */
    final void cancelBreaking(Player player) {
        BlockBreakSession session = sessions.get(player);
        if (session == null) {
            return;
        }
        session.complete();
    }

    public void removeSession(Player player) {
        sessions.remove(player);
    }

    // Tracks locations whose break is being processed
    public synchronized boolean isBeingBroken(Location location) {
        return locationSessions.containsKey(location);
    }

    public synchronized void addLocationSession(Location location, BlockBreakSession session) {
        locationSessions.put(location, session);
    }

    /**
     * The two-argument remove drops the entry only while it still maps to this same session.
     */
    public synchronized void removeLocationSession(Location location, BlockBreakSession session) {
        locationSessions.remove(location, session);
    }

    @EventHandler
    private void onQuit(PlayerQuitEvent event) {
        removeSession(event.getPlayer());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onArmSwing(PlayerAnimationEvent event) {
        if (event.getAnimationType() != PlayerAnimationType.ARM_SWING) {
            return;
        }
        BlockBreakSession session = sessions.get(event.getPlayer());
        if (session != null) {
            // tick() returns true once progress reaches the total time and the block was broken;
            // otherwise the session stays.
            if (session.tick()) {
                sessions.remove(event.getPlayer());
            }
            return;
        }

        // With no session, the player's target is traced up to 8 blocks away, ignoring fluids.
        // Only a target that is not custom gets the real break speed back, so vanilla blocks mine
        // normally.
        Block targetBlockExact = event.getPlayer().getTargetBlockExact(8, FluidCollisionMode.NEVER);
        if (targetBlockExact == null) {
            return;
        }
        CustomBlockRegistry registry = CustomContentApi.getInstance().getBlockRegistry(targetBlockExact);
        if (registry.isCustomBlock(targetBlockExact)) {
            return;
        }
        SlotNames.getNms().sendRealBreakSpeed(event.getPlayer());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    private void onBlockBreak(BlockBreakEvent event) {
        if (EventUtil.isIgnoredBreak(event)) {
            return;
        }
        Block block = event.getBlock();
        CustomBlockRegistry registry = CustomContentApi.getInstance().getBlockRegistry(block);
        if (!registry.isCustomBlock(block)) {
            return;
        }
        // Any other custom block that the server breaks, as for a creative player, loses its record.
        if (block.getType() != Material.TRIPWIRE) {
            // MONITOR without ignoreCancelled also receives cancelled events, so the record is
            // dropped only when the break really goes ahead.
            if (!event.isCancelled()) registry.remove(block, false);
            return;
        }
        // For a custom tripwire, the vanilla break is stopped and the client gets zero break
        // speed. cancelBreaking empties the map first, so startBreaking then opens a fresh session
        // instead of just ending the old one.
        event.setCancelled(true);
        Player player = event.getPlayer();
        SlotNames.getNms().sendFakeBreakSpeedZero(player);
        cancelBreaking(player);
        startBreaking(registry, player, block);
    }

}
