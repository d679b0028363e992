// Stand-in for Citizens' NPC: an entity Citizens spawns and despawns, with traits told of each, saved to and
// loaded from a data key with its traits' @Persist fields.
package net.citizensnpcs.api.npc;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.event.DespawnReason;
import net.citizensnpcs.api.persistence.Persist;
import net.citizensnpcs.api.trait.Trait;
import net.citizensnpcs.api.util.DataKey;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NPC {
    public enum Metadata {
        NAMEPLATE_VISIBLE, SILENT, AMBIENT_SOUND, DEATH_SOUND, HURT_SOUND
    }

    private final int id;
    private final String name;
    private EntityType type;
    private Entity entity;
    private Location storedLocation;
    private boolean alwaysUseNameHologram;
    private final Map<Class<? extends Trait>, Trait> traits = new LinkedHashMap<>();
    private final MetadataStore data = new MetadataStore();

    NPC(int id, String name, EntityType type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public MetadataStore data() {
        return data;
    }

    public Entity getEntity() {
        return entity;
    }

    public boolean isSpawned() {
        return entity != null;
    }

    public Location getStoredLocation() {
        return entity != null ? entity.getLocation() : storedLocation;
    }

    public void setAlwaysUseNameHologram(boolean use) {
        alwaysUseNameHologram = use;
    }

    /** Spawned again as the new type, if spawned. */
    public void setBukkitEntityType(EntityType type) {
        this.type = type;
        if (isSpawned()) {
            Location location = entity.getLocation();
            despawn();
            spawn(location);
        }
    }

    /**
     * No NPCSpawnEvent is called and the entity is a plain one from World.spawnEntity, so nothing
     * can cancel the spawn; Citizens calls that event and spawns its own NPC entity.
     */
    public boolean spawn(Location location) {
        if (isSpawned()) return false;
        storedLocation = location;
        entity = location.getWorld().spawnEntity(location, type);
        for (Trait trait : List.copyOf(traits.values())) trait.onSpawn();
        return true;
    }

    public boolean despawn() {
        return despawn(DespawnReason.PLUGIN);
    }

    /**
     * The reason is ignored and no NPCDespawnEvent is called in this stub, unlike Citizens.
     */
    public boolean despawn(DespawnReason reason) {
        if (!isSpawned()) return false;
        for (Trait trait : List.copyOf(traits.values())) trait.onDespawn();
        storedLocation = entity.getLocation();
        entity.remove();
        entity = null;
        return true;
    }

    public Collection<Trait> getTraits() {
        return traits.values();
    }

    public <T extends Trait> T getTraitNullable(Class<T> type) {
        return type.cast(traits.get(type));
    }

    public <T extends Trait> T getOrAddTrait(Class<T> type) {
        T trait = getTraitNullable(type);
        if (trait != null) return trait;
        try {
            trait = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the trait " + type.getName(), e);
        }
        addTrait(trait);
        return trait;
    }

    public void addTrait(Trait trait) {
        trait.linkToNPC(this);
        traits.put(trait.getClass(), trait);
        trait.onAttach();
        if (isSpawned()) trait.onSpawn();
    }

    public void removeTrait(Class<? extends Trait> type) {
        Trait trait = traits.remove(type);
        if (trait != null) trait.onRemove();
    }

    public void save(DataKey key) {
        key.setRaw("name", name);
        key.setRaw("type", type.name());
        key.setRaw("spawned", isSpawned());
        Location location = getStoredLocation();
        if (location != null) {
            // Only the world and x, y, z are saved, so an NPC's yaw and pitch are lost across a
            // save and load, which Citizens keeps.
            key.setRaw("location", location.getWorld().getName() + "," + location.getX() + "," + location.getY() + "," + location.getZ());
        }
        List<String> names = new ArrayList<>();
        for (Trait trait : traits.values()) {
            names.add(trait.getName());
            DataKey traitKey = key.getRelative("traits." + trait.getName());
            for (Field field : persisted(trait)) {
                try {
                    Object value = field.get(trait);
                    if (value != null) traitKey.setRaw(persistName(field), value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            trait.save(traitKey);
        }
        key.setRaw("traitnames", String.join(",", names));
    }

    /** Loads the traits registered by name and their @Persist fields, and spawns the NPC if it was saved spawned. */
    public void load(DataKey key) {
        type = EntityType.valueOf(key.getString("type"));
        for (String traitName : key.getString("traitnames").split(",")) {
            Class<? extends Trait> traitClass = CitizensAPI.getTraitFactory().getTraitClass(traitName);
            if (traitClass == null) continue;
            Trait trait = getOrAddTrait(traitClass);
            DataKey traitKey = key.getRelative("traits." + traitName);
            for (Field field : persisted(trait)) {
                try {
                    // The stored object is set on the field as it is, with no conversion to the
                    // field's type, unlike Citizens' persistence, which converts it.
                    if (traitKey.keyExists(persistName(field))) field.set(trait, traitKey.getRaw(persistName(field)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            trait.load(traitKey);
        }
        // An NPC never spawned was saved without a location: it loads unspawned.
        if (!key.keyExists("location")) return;
        String[] location = key.getString("location").split(",");
        World world = Bukkit.getServer().getWorlds().stream().filter(w -> w.getName().equals(location[0])).findFirst().orElseThrow();
        storedLocation = new Location(world, Double.parseDouble(location[1]), Double.parseDouble(location[2]), Double.parseDouble(location[3]));
        if (Boolean.TRUE.equals(key.getRaw("spawned"))) spawn(storedLocation);
    }

    private static List<Field> persisted(Trait trait) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> type = trait.getClass(); type != Trait.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!field.isAnnotationPresent(Persist.class)) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String persistName(Field field) {
        String name = field.getAnnotation(Persist.class).value();
        return name.isEmpty() ? field.getName() : name;
    }
}
