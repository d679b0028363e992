/*
 * Routes server events to CustomEntityManager so that custom entities, seats and player models
 * stay in step with the game. register fills two lists with the Bukkit listeners and the packet
 * adapters it creates, and unregister removes those same instances, so unregister does nothing
 * until register has run. Chunk loads, world loads and the data-load event pass living entities to
 * loadEntity, and chunk and world unloads release them. Player events such as quit, world change,
 * teleport, death and game-mode change remove the player's seat and player model. Damage, death,
 * portal and combustion events go to the PlayerHolder found by the entity's UUID, and inventory
 * events refresh the equipment of the holder the player controls.
 */
package app.api;

import dev.lone.itemsadder.Core.OtherPlugins.Citizens.CitizensHook;
import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.MythicMobsHook;
import dev.lone.itemsadder.Core.OtherPlugins.viaversion.Protocol;
import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.api.Events.CustomEntityDeathEvent;
import dev.lone.itemsadder.api.Events.ItemsAdderLoadDataEvent;

import com.comphenix.protocol.events.PacketAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lonelibs.dev.lone.fastnbt.nms.Version;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityCombustByBlockEvent;
import org.bukkit.event.entity.EntityCombustByEntityEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityDismountEvent;
import org.bukkit.event.entity.EntityPortalEvent;
import org.bukkit.event.entity.EntityPortalExitEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.world.ChunkEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.plugin.Plugin;

public class MountListener implements ManagedListener {
    /**
     * Holds the Bukkit listeners that register added, so unregister can remove the same instances;
     * each register call appends to it, so a second call without unregister adds this listener
     * again.
     */
    private final List<Listener> listeners = new ArrayList<>();
    /**
     * Holds the packet adapters given to PacketSender2 in register, kept so unregister can detach
     * those same objects.
     */
    private final List<PacketAdapter> packetListeners = new ArrayList<>();

    /**
     * Registers this listener on every server version, plus the extra listener on 1.17 and later,
     * and the five packet listeners.
     */
    public void register(Plugin plugin) {
        listeners.add(this);
        // MountListener117 is added only when the server version is at least v1_17_R1; older
        // servers get only this listener.
        if (Version.isAtLeast(Version.v1_17_R1)) {
            listeners.add(new MountListener117());
        }
        listeners.forEach(listener -> EventUtil.register(listener, plugin));

        packetListeners.addAll(List.of(new UseEntityPacketListener(), new SteerVehiclePacketListener(), new MountPacketFilter(),
                new RespawnPacketListener(), new SneakDismountPacketListener()));
        packetListeners.forEach(PacketSender2::registerListener);
    }

    @Override
    public void unregister() {
        listeners.forEach(EventUtil::unregister);
        packetListeners.forEach(PacketSender2::unregisterListener);
    }


    /**
     * Refreshes the equipment of the entity the player controls, if there is one. A tick of 0
     * refreshes at once; any other value hands the refresh to Scheduler.runLater, so it runs after
     * the current handler returns. Callers pass 0 for attack, drop and click, 2 for a held-slot
     * change and 5 for a hand swap.
     */
    private static void applyAction(Player player, int tick) {
        PlayerHolder holder = CustomEntityManager.getInstance().getControlledEntity(player);
        if (holder == null) {
            return;
        }
        if (tick == 0) holder.refreshEquipment();
        else Scheduler.runLater(holder::refreshEquipment, tick);
    }

    public static void processChunkEntities(ChunkEvent event, boolean checkPrerender) {
        // With checkPrerender set, chunks that PlayerTracker does not track are skipped entirely;
        // with it unset, every entity in the chunk is handled.
        if (checkPrerender && !PlayerTracker.isTracked(event.getChunk())) {
            return;
        }

        for (Entity entity : event.getChunk().getEntities()) {
            handleLoadedEntity(entity);
        }
    }

    /**
     * Decides what happens to one loaded entity. Non-living entities are ignored, and players are
     * skipped. Armor stands whose custom name equals the "IA_mount" literal are deleted instead of
     * loaded. Any other living entity is passed to loadEntity.
     */
    private static void handleLoadedEntity(Entity entity) {
        if (!(entity instanceof LivingEntity)) {
            return;
        }

        // Objects.equals is used so that an armor stand with no custom name gives false instead of
        // failing.
        if (entity instanceof ArmorStand && Objects.equals(entity.getCustomName(), "IA_mount")) {
            entity.remove();
            return;
        }
        if (entity.getType() == EntityType.PLAYER || entity.getType() == EntityType.ITEM_FRAME || entity.getType() == EntityType.ITEM) {
            return;
        }
        CustomEntityManager.getInstance().loadEntity(((LivingEntity) entity));
    }



    /**
     * *****************************************************************************************************************
     * CANCEL DISMOUNT EVENT
     * *****************************************************************************************************************
     */

    @EventHandler(ignoreCancelled = true)
    private void onEntityDismount(EntityDismountEvent event) {
        if (!(event.getEntity() instanceof LivingEntity)) {
            return;
        }

        // Dismounts of entities that the manager does not record as passengers go ahead untouched.
        if (!CustomEntityManager.getInstance().isPassenger(((LivingEntity) event.getEntity()))) {
            return;
        }

        // For a player on whom Protocol.is_1_16 reports true, the dismount is allowed and the
        // manager's passenger record is dropped to match. For everyone else it is cancelled, and
        // leaving the seat goes through the sneak handling in the packet listeners, which honours
        // locked seats.
        if (event.getEntity() instanceof Player && Protocol.is_1_16(((Player) event.getEntity()))) {
            CustomEntityManager.getInstance().removePassenger((Player) event.getEntity());
        } else {
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // A null holder means the damaged entity is not custom. In that case only the damager part
        // at the end runs.
        PlayerHolder holder = CustomEntityManager.getInstance().getByUuid(event.getEntity().getUniqueId());

        if (holder != null) {
            // A restricted holder cancels damage from any player that canBeDamagedBy refuses. The
            // return also skips onDamaged and the damager's attack animation.
            if (holder.restricted) {
                if (event.getDamager() instanceof Player) {
                    if (!holder.canBeDamagedBy(((Player) event.getDamager()))) {
                        event.setCancelled(true);
                        return;
                    }
                }
            }

            // When the damaged holder is a player with a model, the model is removed only if its
            // settings exist and set removeOnDamaged; null settings keep the model.
            if (holder.getEntity() instanceof Player) {
                PlayerModel model = CustomEntityManager.getInstance().getPlayerModel(((Player) holder.getEntity()));
                if (model != null) {
                    if (model.renderer.getSettings() != null && model.renderer.getSettings().removeOnDamaged) {
                        CustomEntityManager.getInstance().removePlayerModel(((Player) holder.getEntity()));
                    }
                }
            }

            // The attacking player's own model is removed in the same way, keyed on
            // removeOnAttack.
            if (event.getDamager() instanceof Player) {
                PlayerModel model = CustomEntityManager.getInstance().getPlayerModel(((Player) event.getDamager()));
                if (model != null) {
                    if (model.renderer.getSettings() != null && model.renderer.getSettings().removeOnAttack) {
                        CustomEntityManager.getInstance().removePlayerModel(((Player) event.getDamager()));
                    }
                }
            }

            // A player riding this holder cannot hurt it. The event is cancelled before onDamaged
            // runs.
            if (event.getDamager() instanceof Player) {
                if (CustomEntityManager.getInstance().isPassengerOf(((LivingEntity) event.getDamager()), holder)) {
                    event.setCancelled(true);
                    return;
                }
            }

            holder.onDamaged();
        }

        // The damager's attack animation plays whenever the damager is itself a holder, even if
        // the damaged entity is not custom.
        PlayerHolder damagerHolder = CustomEntityManager.getInstance().getByUuid(event.getDamager().getUniqueId());
        if (damagerHolder != null) {
            damagerHolder.playAnimation(damagerHolder.getAttackAnimation(), 0);
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onEntityDamage(EntityDamageEvent event) {
        if (event instanceof EntityDamageByEntityEvent)
            return; //Handled in onEntityDamageByEntity
        // For players, the only case that changes anything is suffocation while the manager holds
        // a mount handle for them. Every other kind of player damage returns here without effects.
        if (event.getEntity().getType() == EntityType.PLAYER) {
            if (event.getCause() == EntityDamageEvent.DamageCause.SUFFOCATION) {
                if (event.getEntity() instanceof Player && CustomEntityManager.getInstance().getMountHandle((LivingEntity) event.getEntity()) != null) { //Prevent Player from dying in seats
                    event.setCancelled(true);
                }
            }
            return;
        }
        PlayerHolder holder = CustomEntityManager.getInstance().getByUuid(event.getEntity().getUniqueId());
        if (holder == null) {
            return;
        }

        // The flag is true for FIRE, FIRE_TICK, HOT_FLOOR and LAVA. For example, lava damage
        // passes true and fall damage passes false.
        holder.playDamageEffect(
                event.getCause().equals(EntityDamageEvent.DamageCause.FIRE)
                        || event.getCause().equals(EntityDamageEvent.DamageCause.FIRE_TICK)
                        || event.getCause().equals(EntityDamageEvent.DamageCause.HOT_FLOOR)
                        || event.getCause().equals(EntityDamageEvent.DamageCause.LAVA)
        );
    }

    @EventHandler(ignoreCancelled = true)
    private void onPlayerJoin(PlayerJoinEvent event) {
        Player p = event.getPlayer();
        // The join handling is deferred by 50 through Scheduler.runLater. The isOnline check skips
        // a player who left during that delay.
        Scheduler.runLater(() -> {
            if (!p.isOnline())
                return;
            CustomEntityManager.getInstance().handleJoin(event.getPlayer());
        }, 50L);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onPlayerQuit(PlayerQuitEvent event) {
        // handleQuit runs only after the player's model and seat have been removed.
        CustomEntityManager.getInstance().removePlayerModel(event.getPlayer());
        CustomEntityManager.getInstance().removePassenger(event.getPlayer());
        CustomEntityManager.getInstance().handleQuit(event.getPlayer());
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onGameModeChange(PlayerGameModeChangeEvent event) {
        CustomEntityManager.getInstance().removePlayerModel(event.getPlayer());
    }

    @EventHandler
    private void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
        // No ignoreCancelled here, since a world change has already happened. handleWorldLeave
        // receives the world the player left (getFrom), then handleWorldChange deals with the new
        // one.
        CustomEntityManager.getInstance().removePassenger(event.getPlayer());
        CustomEntityManager.getInstance().removePlayerModel(event.getPlayer());
        CustomEntityManager.getInstance().handleWorldLeave(event.getFrom(), event.getPlayer());
        CustomEntityManager.getInstance().handleWorldChange(event.getPlayer());
    }

    @EventHandler(ignoreCancelled = true)
    private void onPlayerTeleport(PlayerTeleportEvent event) {
        // Teleports to another world return here; onPlayerChangedWorld does that cleanup.
        if (!event.getFrom().getWorld().equals(event.getTo().getWorld()))
            return;

        // Teleports that SlotNames.isIgnoredTeleport accepts keep the player's seat and model.
        if (SlotNames.isIgnoredTeleport(event))
            return;

        CustomEntityManager.getInstance().removePassenger(event.getPlayer());
        CustomEntityManager.getInstance().removePlayerModel(event.getPlayer());
    }

    @EventHandler(ignoreCancelled = true)
    private void onPlayerPortal(PlayerPortalEvent event) {
        // A player who holds a mount handle, i.e. is seated, cannot travel through a portal.
        if (CustomEntityManager.getInstance().getMountHandle(event.getPlayer()) != null) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    private void onEntityPortal(EntityPortalEvent event) {
        PlayerHolder holder = CustomEntityManager.getInstance().getByEntity(event.getEntity());
        if (holder != null) {
            holder.onPortalEnter();
        }
    }

    @EventHandler
    private void onEntityPortalExit(EntityPortalExitEvent event) {
        if (event.getTo() == null)
            return;
        if (!(event.getEntity() instanceof LivingEntity))
            return;
        PlayerHolder holder = CustomEntityManager.getInstance().getByEntity(event.getEntity());
        if (holder != null) {
            // Unrestricted holders have the portal's exit stored as their last location before the
            // portal exit is handled.
            if (!holder.restricted) {
                holder.setLastLocation(event.getTo());
            }
            holder.onPortalExit();
        }
    }

    @EventHandler
    private void onEntityDeath(EntityDeathEvent event) {
        LivingEntity livingEntity = event.getEntity();

        if (livingEntity.getType() == EntityType.PLAYER) {
            CustomEntityManager.getInstance().removePassenger(livingEntity);
        } else {
            if (!CustomEntityManager.getInstance().isCustomEntity(livingEntity)) {
                return;
            }

            PlayerHolder holder = CustomEntityManager.getInstance().getByUuid(livingEntity.getUniqueId());
            if (holder != null) {
                // CustomEntityDeathEvent is fired before drops are cleared and before onDeath,
                // while the holder is still registered.
                EventUtil.call(new CustomEntityDeathEvent(livingEntity, holder));
                // When keepDrops is false, the vanilla drop list is emptied, so the entity drops
                // nothing.
                if (!holder.settings.keepDrops) {
                    event.getDrops().clear();
                }
                holder.onDeath();
                // The entity leaves the manager only when the death animation completes, not at
                // the moment of death.
                holder.playAnimationThen(holder.getDeathAnimation(), 0, () -> {
                    CustomEntityManager.getInstance().removeEntity(holder, true, true);
                });
            }
        }
    }

    @EventHandler(ignoreCancelled = true)
    private void onEntityCombust(EntityCombustEvent event) {
        // Combustion caused by a block or by an entity returns early, so only the plain
        // EntityCombustEvent reaches the canBurn check.
        if (event instanceof EntityCombustByBlockEvent || event instanceof EntityCombustByEntityEvent)
            return;

        Entity combustEntity = event.getEntity();

        if (!EntityHelper.isBurnableInSunlight(combustEntity))
            return;

        PlayerHolder holder = CustomEntityManager.getInstance().getByUuid(combustEntity.getUniqueId());
        if (holder == null)
            return;
        // Only holders whose settings disallow burning have the combustion cancelled; others burn
        // normally.
        if (!holder.settings.canBurn) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onPlayerAnimation(PlayerAnimationEvent event) {
        // Only arm swings are handled. With no inventory open, a swing at a custom entity becomes
        // an attack.
        if (event.getAnimationType() != PlayerAnimationType.ARM_SWING)
            return;
        Player player = event.getPlayer();
        if (player.getOpenInventory().getType() != InventoryType.CRAFTING && player.getOpenInventory().getType() != InventoryType.CREATIVE)
            return; // Only when no other inventory is open
        // In adventure or spectator mode a swing does nothing here.
        if (player.getGameMode() != GameMode.ADVENTURE && player.getGameMode() != GameMode.SPECTATOR) {
            // While the player's attack cooldown is active, the swing is ignored.
            if (PlayerUtil.attackCooldown.isActive(player))
                return;

            Entity vehicle = CustomEntityManager.getInstance().getTargetEntity(player);
            if (vehicle == null)
                return;
            // A player cannot attack the entity they are riding.
            if (CustomEntityManager.getInstance().isPassengerOf(player, CustomEntityManager.getInstance().getByEntity(vehicle))) {
                return;
            }
            // The attack goes through the NMS helper, then the controlled holder's equipment is
            // refreshed at once.
            SlotNames.getNms().attack(player, vehicle);
            applyAction(player, 0);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onToggleSneak(PlayerToggleSneakEvent event) {
        Player player = event.getPlayer();

        PlayerModel model = CustomEntityManager.getInstance().getPlayerModel(player);
        // Players without a model sneak as normal.
        if (model == null) {
            return;
        }

        // For any player with a model, the sneak is cancelled even when the animation keeps
        // playing.
        event.setCancelled(true);

        // Null settings always stop the animator; otherwise stopOnSneak decides.
        if (model.renderer.getSettings() == null || model.renderer.getSettings().stopOnSneak) {
            model.renderer.getAnimator().stop();
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onItemHeld(PlayerItemHeldEvent event) {
        applyAction(event.getPlayer(), 2);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onSwapHandItems(PlayerSwapHandItemsEvent event) {
        applyAction(event.getPlayer(), 5);
    }


    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onDropItem(PlayerDropItemEvent event) {
        applyAction(event.getPlayer(), 0);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) {
            return;
        }
        applyAction(((Player) event.getWhoClicked()), 0);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onPlayerDeath(PlayerDeathEvent event) {
        CustomEntityManager.getInstance().removePlayerModel(event.getEntity());
    }

    @EventHandler
    private void onItemsAdderLoad(ItemsAdderLoadDataEvent event) {
        // Reloads every living entity in all loaded worlds. Unlike handleLoadedEntity, players are
        // included and "IA_mount" armor stands are not removed.
        for (World world : Bukkit.getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (entity instanceof LivingEntity) {
                    CustomEntityManager.getInstance().loadEntity((LivingEntity) entity);
                }
            }
        }

        // The Citizens hook reloads only when that plugin is present and enabled in Config. The
        // MythicMobs hook needs only its plugin to be present.
        if (Main.hasCitizens && Config.citizensEnabled) {
            CitizensHook.reload();
        }
        if (Main.hasMythicMobs) {
            MythicMobsHook.reload();
        }
    }

    @EventHandler
    private void onChunkUnload(ChunkUnloadEvent event) {
        for (Entity entity : event.getChunk().getEntities()) {
            // Applies the same type exclusions as handleLoadedEntity, and unloads only entities
            // the manager reports as custom.
            if (entity instanceof LivingEntity
                && entity.getType() != EntityType.PLAYER
                && entity.getType() != EntityType.ITEM_FRAME
                && entity.getType() != EntityType.ITEM
                && CustomEntityManager.getInstance().isCustomEntity(entity)) {
                CustomEntityManager.getInstance().unloadEntity(entity);
            }
        }
    }

    @EventHandler
    private void onWorldLoad(WorldLoadEvent event) {
        // Every entity of the new world goes through handleLoadedEntity, with no PlayerTracker
        // check.
        for (Entity entity : event.getWorld().getEntities()) {
            handleLoadedEntity(entity);
        }
    }

    @EventHandler
    private void onWorldUnload(WorldUnloadEvent event) {
        CustomEntityManager.getInstance().unloadWorld(event.getWorld());
    }
}
