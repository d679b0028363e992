package app.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.Nullable;

/**
 * The custom entity definitions of the item config and the living entities shown as them, whose
 * bones it moves every tick.
 */
public class CustomEntityManager {
    private static CustomEntityManager instance;

    public final Map<String, EntityDefinition> entityDefinitions = new LinkedHashMap<>();
    private final Map<UUID, PlayerHolder> holders = new HashMap<>();
    private final BukkitTask task;

    /**
     * Reads each definition under "entities", by "namespace:id".
     */
    public CustomEntityManager(ConfigurationSection config) {
        instance = this;
        ConfigurationSection entities = config.getConfigurationSection("entities");
        if (entities != null) {
            for (String id : entities.getKeys(false)) entityDefinitions.put(id, new EntityDefinition(id, entities.getConfigurationSection(id)));
        }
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
            if (!replace) return existing;
            removeEntity(existing, true, false);
        }
        PlayerHolder holder = new PlayerHolder(definition, entity, skin, hideEntity, detectAnimatedParts, restricted);
        holders.put(entity.getUniqueId(), holder);
        return holder;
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
            if (!seat.isActive()) return mount(passenger, seat);
        }
        return false;
    }

    /**
     * Seats the passenger on that seat, off any other; false when the seat is taken.
     */
    public boolean mount(LivingEntity passenger, MountHandle seat) {
        if (seat.isActive()) return false;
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
        holders.remove(holder.getEntity().getUniqueId());
        dismountAll(holder);
        if (hide) holder.hide();
        if (removeEntity) holder.getEntity().remove();
    }

    /**
     * Moves every custom entity's bones; one whose entity is gone is hidden and forgotten.
     */
    void tick() {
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
        for (PlayerHolder holder : new ArrayList<>(holders.values())) removeEntity(holder, true, false);
    }
}
