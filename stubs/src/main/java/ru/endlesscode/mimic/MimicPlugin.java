// Stand-in for the Mimic plug-in, whose API (ru.endlesscode.mimic:mimic-bukkit-api) is served: it offers itself
// as the Mimic service and keeps the items registries that other plug-ins register, as Bukkit services of theirs.
// Only items registries are kept; the other systems are not offered.
package ru.endlesscode.mimic;

import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import ru.endlesscode.mimic.classes.BukkitClassSystem;
import ru.endlesscode.mimic.inventory.BukkitPlayerInventory;
import ru.endlesscode.mimic.items.BukkitItemsRegistry;
import ru.endlesscode.mimic.level.BukkitLevelSystem;

import java.util.LinkedHashMap;
import java.util.Map;

public class MimicPlugin extends JavaPlugin implements Mimic {
    @Override
    public void onEnable() {
        getServer().getServicesManager().register(Mimic.class, this, this, ServicePriority.Normal);
    }

    @Override
    public BukkitItemsRegistry registerItemsRegistry(BukkitItemsRegistry registry, int apiLevel, Plugin plugin, ServicePriority priority) {
        if (!MimicApiLevel.checkApiLevel(apiLevel)) throw new IllegalArgumentException("Unsupported Mimic API level " + apiLevel);
        getServer().getServicesManager().register(BukkitItemsRegistry.class, registry, plugin, priority);
        return registry;
    }

    /** The registries by their ids, the highest priority first. */
    @Override
    public Map<String, BukkitItemsRegistry> getAllItemsRegistries() {
        Map<String, BukkitItemsRegistry> registries = new LinkedHashMap<>();
        for (RegisteredServiceProvider<BukkitItemsRegistry> p : getServer().getServicesManager().getRegistrations(BukkitItemsRegistry.class)) {
            registries.putIfAbsent(p.getProvider().getId(), p.getProvider());
        }
        return registries;
    }

    @Override
    public BukkitItemsRegistry getItemsRegistry() {
        return getServer().getServicesManager().load(BukkitItemsRegistry.class);
    }

    @Override
    public BukkitClassSystem.Provider registerClassSystem(BukkitClassSystem.Provider provider, int apiLevel, Plugin plugin, ServicePriority priority) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BukkitClassSystem getClassSystem(Player player) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BukkitClassSystem.Provider getClassSystemProvider() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, BukkitClassSystem.Provider> getAllClassSystemProviders() {
        throw new UnsupportedOperationException();
    }

    @Override
    public BukkitPlayerInventory.Provider registerPlayerInventoryProvider(BukkitPlayerInventory.Provider provider, int apiLevel, Plugin plugin, ServicePriority priority) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BukkitPlayerInventory.Provider getPlayerInventoryProvider() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, BukkitPlayerInventory.Provider> getAllPlayerInventoryProviders() {
        throw new UnsupportedOperationException();
    }

    @Override
    public BukkitLevelSystem.Provider registerLevelSystem(BukkitLevelSystem.Provider provider, int apiLevel, Plugin plugin, ServicePriority priority) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BukkitLevelSystem getLevelSystem(Player player) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BukkitLevelSystem.Provider getLevelSystemProvider() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, BukkitLevelSystem.Provider> getAllLevelSystemProviders() {
        throw new UnsupportedOperationException();
    }
}
