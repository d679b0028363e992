package app.api;

import javax.annotation.Nullable;

import org.bukkit.entity.EntityType;

/**
 * Built around either a vanilla entity type or a second custom item; whichever the chosen
 * constructor does not set stays null.
 */
public class SpawnEggItem extends ConfigElement {
    public static final String SPAWN_EGG_ID = "spawn_egg";
    public EntityType entityType;
    public CustomItemBehavior customStack2;
    private MobItem cachedMob;

    public SpawnEggItem(CustomItemBehavior customStack, EntityType entityType) {
        super(customStack);
        this.entityType = entityType;
    }

    public SpawnEggItem(CustomItemBehavior customStack, CustomItemBehavior customStack2) {
        super(customStack);
        this.customStack2 = customStack2;
    }

    @Nullable
    public MobItem getMob() {
        if (cachedMob == null) {
            if (!customStack2.components.has("mob")) return null;
            return (MobItem) customStack2.components.get("mob");
        }
        return cachedMob;
    }

    public boolean hasCustomStack() {
        return customStack2 != null;
    }
}
