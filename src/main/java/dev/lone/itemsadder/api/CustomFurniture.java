package dev.lone.itemsadder.api;

import app.api.Furniture;

import org.bukkit.entity.Entity;
import org.jetbrains.annotations.Nullable;

/**
 * Furniture as other plug-ins see it.
 */
public final class CustomFurniture {
    /**
     * Only static lookups live here, so no instances are made.
     */
    private CustomFurniture() {}

    /**
     * The furniture a spawned entity shows, or null for any other entity.
     */
    @Nullable
    public static Furniture byAlreadySpawned(Entity entity) {
        // Any entity without the tag under FURNITURE_KEY gives null.
        return Furniture.getByTag(entity, Furniture.FURNITURE_KEY);
    }
}
