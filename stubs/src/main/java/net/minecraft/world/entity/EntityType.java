// Stand-in for the server's EntityType: a kind of entity, its id and its standing size.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps each type in a map by its id.
 */
public final class EntityType<T extends Entity> {
    private static final Map<String, EntityType<?>> BY_ID = new HashMap<>();
    public static final EntityType<Entity> ARMOR_STAND = register("armor_stand", 0.5f, 1.975f);
    public static final EntityType<Entity> AREA_EFFECT_CLOUD = register("area_effect_cloud", 6f, 0.5f);
    public static final EntityType<Entity> ITEM_DISPLAY = register("item_display", 0f, 0f);
    public static final EntityType<Entity> SHULKER = register("shulker", 1f, 1f);
    public static final EntityType<Entity> SLIME = register("slime", 0.52f, 0.52f);
    public static final EntityType<Entity> PLAYER = register("player", 0.6f, 1.8f);

    private final String id;
    private final EntityDimensions dimensions;

    private EntityType(String id, float width, float height) {
        this.id = id;
        this.dimensions = EntityDimensions.scalable(width, height);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity> EntityType<T> register(String id, float width, float height) {
        EntityType<T> type = new EntityType<>(id, width, height);
        BY_ID.put(id, type);
        return type;
    }

    /** The type of that id; one not listed above stands 0.6 wide and 1.8 high. */
    public static EntityType<?> byString(String id) {
        String key = id.toLowerCase(Locale.ROOT);
        EntityType<?> type = BY_ID.get(key);
        // The server's byString gives an Optional that is empty for an unknown id; this stub
        // registers a new type instead.
        return type != null ? type : register(key, 0.6f, 1.8f);
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
