// Stand-in for the server's MinecraftServer: only the members this plug-in calls.
package net.minecraft.server;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;

import org.bukkit.Material;
import org.bukkit.craftbukkit.util.CraftMagicNumbers;

import java.util.Locale;
import java.util.Optional;

public abstract class MinecraftServer {
    /** The server's registries: its items are those of the Bukkit materials, by lower-case name. */
    public static HolderLookup.Provider getDefaultRegistryAccess() {
        return id -> Optional.ofNullable(id.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE)
                ? Material.getMaterial(id.getPath().toUpperCase(Locale.ROOT)) : null).map(CraftMagicNumbers::getItem);
    }
}
