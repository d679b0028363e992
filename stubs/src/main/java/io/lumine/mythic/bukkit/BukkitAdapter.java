// Stand-in for MythicMobs' BukkitAdapter: turns its handles into Bukkit objects and back.
package io.lumine.mythic.bukkit;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.adapters.AbstractItemStack;
import io.lumine.mythic.bukkit.adapters.BukkitItemStack;

import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public final class BukkitAdapter {
    private BukkitAdapter() {}

    public static Entity adapt(AbstractEntity entity) {
        return entity.getBukkitEntity();
    }

    public static AbstractEntity adapt(Entity entity) {
        return new AbstractEntity(entity);
    }

    public static ItemStack adapt(AbstractItemStack item) {
        return ((BukkitItemStack) item).build();
    }
}
