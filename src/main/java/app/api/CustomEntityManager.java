package app.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import dev.lone.itemsadder.Main;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.Nullable;

/**
 * The custom entity definitions of the item config and the living entities shown as them, whose
 * bones it moves every tick.
 */
public class CustomEntityManager {
    private static CustomEntityManager instance;
    /**
     * Where a converted entity keeps the id of its custom entity, so that it is one again when loaded.
     */
    private static final NamespacedKey ID_KEY = new NamespacedKey(Main.getNamespacePlugin(), "custom_entity");
    /**
     * How far, in blocks, a player's swing reaches a custom entity.
     */
    private static final double REACH = 4;

    public final Map<String, EntityDefinition> entityDefinitions = new LinkedHashMap<>();
    private final Map<UUID, PlayerHolder> holders = new HashMap<>();
    private final BukkitTask task;
    /**
     * The entities whose passengers ride a seat bone: the server's own passenger packets of them would put the
     * passengers back on the entity, so they are dropped.
     */
    public final Set<Integer> hiddenMountIds = ConcurrentHashMap.newKeySet();

    /**
     * Reads each definition under "entities", by "namespace:id".
     */
    public CustomEntityManager(ConfigurationSection config) {
        instance = this;
        ConfigurationSection entities = config.getConfigurationSection("entities");
        if (entities != null) {
            for (String id : entities.getKeys(false)) entityDefinitions.put(id, new EntityDefinition(id, entities.getConfigurationSection(id)));
        }
        // Runs every tick, starting one tick after construction; unregister cancels it.
        task = Scheduler.runTimer(t -> tick(), 1, 1);
    }

    public static CustomEntityManager getInstance() {
        return instance;
    }

    /**
     * Shows the entity as the custom entity of that id, and hides the entity itself once its bones
     * show where hideEntity is set. An entity that already is one stays as it is unless replace is
     * set. Null for an unknown id.
     */
    public @Nullable PlayerHolder convertToCustomEntity(String namespacedId, @Nullable String skin, LivingEntity entity,
                                                        boolean hideEntity, boolean detectAnimatedParts, boolean restricted, boolean replace) {
        EntityDefinition definition = entityDefinitions.get(namespacedId);
        if (definition == null) return null;
        PlayerHolder existing = holders.get(entity.getUniqueId());
        if (existing != null) {
            // Without replace the existing holder is returned, whatever id was asked for.
            if (!replace) return existing;
            // The old bones are hidden and the entity kept, so the new holder can take it over.
            removeEntity(existing, true, false);
        }
        PlayerHolder holder = new PlayerHolder(definition, entity, skin, hideEntity, detectAnimatedParts, restricted);
        holders.put(entity.getUniqueId(), holder);
        // Written only for a known id, so loadEntity restores exactly what was converted.
        entity.getPersistentDataContainer().set(ID_KEY, PersistentDataType.STRING, namespacedId);
        return holder;
    }

    /**
     * Shows a loaded entity that was converted before as its custom entity again.
     */
    public void loadEntity(LivingEntity entity) {
        String id = entity.getPersistentDataContainer().get(ID_KEY, PersistentDataType.STRING);
        // A restored entity is always hidden, with no skin, and is never replaced.
        if (id != null) convertToCustomEntity(id, null, entity, true, false, false, false);
    }

    /**
     * Hides the bones of an entity whose chunk unloads; it keeps its id for when it loads again.
     */
    public void unloadEntity(Entity entity) {
        PlayerHolder holder = getByEntity(entity);
        // removeEntity leaves the persistent id in place, so loadEntity shows the entity again
        // later.
        if (holder != null) removeEntity(holder, true, false);
    }

    public void unloadWorld(World world) {
        // A copy, since removeEntity removes from holders during the loop.
        for (PlayerHolder holder : new ArrayList<>(holders.values())) {
            if (holder.getEntity().getWorld() == world) removeEntity(holder, true, false);
        }
    }

    public boolean isCustomEntity(Entity entity) {
        return holders.containsKey(entity.getUniqueId());
    }

    /**
     * The custom entity the player is shown as, whose hand and hat bones hold the player's items; null if none.
     */
    public @Nullable PlayerHolder getControlledEntity(Player player) {
        return holders.get(player.getUniqueId());
    }

    public @Nullable PlayerModel getPlayerModel(Player player) {
        PlayerHolder holder = holders.get(player.getUniqueId());
        return holder == null ? null : new PlayerModel(holder);
    }

    /**
     * Shows the player as itself again, also when it loads next.
     */
    public void removePlayerModel(Player player) {
        PlayerHolder holder = holders.get(player.getUniqueId());
        if (holder != null) removeEntity(holder, true, false);
        // Removing the id keeps loadEntity from converting the player again.
        player.getPersistentDataContainer().remove(ID_KEY);
    }

    /**
     * The entity of the first custom entity, other than the player's own, whose box the player's look meets within
     * reach; null if none.
     */
    public @Nullable LivingEntity getTargetEntity(Player player) {
        Location eye = player.getEyeLocation();
        Vector step = eye.getDirection().multiply(0.1);
        // Samples the look every 0.1 block from the eye out to REACH, about 41 points. The first
        // point inside any box wins, so the nearest entity along the look is found.
        for (double walked = 0; walked <= REACH; walked += 0.1) {
            for (PlayerHolder holder : holders.values()) {
                LivingEntity entity = holder.getEntity();
                BoundingBox box = entity.getBoundingBox();
                if (entity != player && entity.getWorld() == player.getWorld() && box.getMinX() <= eye.getX() && eye.getX() <= box.getMaxX()
                        && box.getMinY() <= eye.getY() && eye.getY() <= box.getMaxY() && box.getMinZ() <= eye.getZ() && eye.getZ() <= box.getMaxZ()) return entity;
            }
            eye.add(step);
        }
        return null;
    }

    /**
     * Shows the custom entities in range to a player who joined.
     */
    public void handleJoin(Player player) {
        handleWorldChange(player);
    }

    /**
     * Hides every custom entity's bones from a player who left.
     */
    public void handleQuit(Player player) {
        for (PlayerHolder holder : holders.values()) holder.removeViewer(player);
    }

    /**
     * Hides the bones of the custom entities of the world the player left.
     */
    public void handleWorldLeave(World from, Player player) {
        for (PlayerHolder holder : holders.values()) {
            if (holder.getEntity().getWorld() == from) holder.removeViewer(player);
        }
    }

    /**
     * Shows the custom entities in range of the player's world to it.
     */
    public void handleWorldChange(Player player) {
        for (PlayerHolder holder : holders.values()) {
            if (holder.getEntity().getWorld() == player.getWorld()) holder.updateViewers();
        }
    }

    public @Nullable PlayerHolder getCustomEntity(Entity entity) {
        return getByUuid(entity.getUniqueId());
    }

    public @Nullable PlayerHolder getByUuid(UUID uuid) {
        return holders.get(uuid);
    }

    public @Nullable PlayerHolder getByEntity(Entity entity) {
        return getByUuid(entity.getUniqueId());
    }

    public @Nullable PlayerHolder getByEntityId(int entityId) {
        for (PlayerHolder holder : holders.values()) {
            if (holder.getEntity().getEntityId() == entityId) return holder;
        }
        return null;
    }

    /**
     * Seats the passenger on the custom entity's first free seat; false when every seat is taken.
     */
    public boolean mount(LivingEntity passenger, PlayerHolder holder) {
        for (MountHandle seat : holder.mounts) {
            // Seats are tried in the order of holder.mounts.
            if (!seat.isActive()) return mount(passenger, seat);
        }
        return false;
    }

    /**
     * Seats the passenger on that seat, off any other; false when the seat is taken.
     */
    public boolean mount(LivingEntity passenger, MountHandle seat) {
        if (seat.isActive()) return false;
        // Taken off any seat it holds first, so a passenger never sits on two seats.
        removePassenger(passenger);
        seat.mount(passenger);
        return true;
    }

    public void dismount(MountHandle seat) {
        seat.remove();
    }

    public void dismountAll(PlayerHolder holder) {
        for (MountHandle seat : holder.mounts) seat.remove();
    }

    /**
     * Takes the passenger off its seat, if it sits on one.
     */
    public void removePassenger(LivingEntity passenger) {
        MountHandle seat = getMountHandle(passenger);
        if (seat != null) seat.remove();
    }

    public @Nullable MountHandle getMountHandle(LivingEntity passenger) {
        for (PlayerHolder holder : holders.values()) {
            for (MountHandle seat : holder.mounts) {
                if (seat.getPassenger() == passenger) return seat;
            }
        }
        return null;
    }

    public boolean isPassenger(LivingEntity entity) {
        return getMountHandle(entity) != null;
    }

    public boolean isPassengerOf(LivingEntity entity, @Nullable PlayerHolder holder) {
        MountHandle seat = getMountHandle(entity);
        return seat != null && seat.getHolder() == holder;
    }

    /**
     * Forgets the custom entity; hide hides its bones, removeEntity removes the entity itself.
     */
    public void removeEntity(PlayerHolder holder, boolean hide, boolean removeEntity) {
        // Removed from the map first, so lookups no longer find it while it is being taken apart.
        holders.remove(holder.getEntity().getUniqueId());
        dismountAll(holder);
        if (hide) holder.hide();
        if (removeEntity) holder.getEntity().remove();
    }

    /**
     * Moves every custom entity's bones; one whose entity is gone is hidden and forgotten.
     */
    void tick() {
        // A copy, since removeEntity changes holders during the loop.
        for (PlayerHolder holder : new ArrayList<>(holders.values())) {
            if (holder.getEntity().isValid()) holder.tick();
            else removeEntity(holder, true, false);
        }
    }

    /**
     * Stops moving the bones and hides them all.
     */
    public void unregister() {
        task.cancel();
        // A copy, since removeEntity changes holders during the loop.
        for (PlayerHolder holder : new ArrayList<>(holders.values())) removeEntity(holder, true, false);
    }
}
