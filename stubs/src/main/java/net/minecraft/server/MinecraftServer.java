// Stand-in for the server's MinecraftServer: only the members this plug-in calls. It is the console's command
// source, which takes every message and logs it.
package net.minecraft.server;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.util.CraftMagicNumbers;

import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

public abstract class MinecraftServer implements CommandSource {
    private final RecipeManager recipeManager = new RecipeManager();

    /** The running server, the one behind Bukkit's. */
    public static MinecraftServer getServer() {
        return ((CraftServer) Bukkit.getServer()).getServer();
    }

    /** The server's registries: its items are those of the Bukkit materials, by lower-case name. */
    public static HolderLookup.Provider getDefaultRegistryAccess() {
        return id -> Optional.ofNullable(id.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE)
                ? Material.getMaterial(id.getPath().toUpperCase(Locale.ROOT)) : null).map(CraftMagicNumbers::getItem);
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    /** A command context whose output goes to the console. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this);
    }

    @Override
    public void sendSystemMessage(Component message) {
        Bukkit.getLogger().info(message.getString());
    }

    @Override
    public boolean acceptsSuccess() {
        return true;
    }

    @Override
    public boolean acceptsFailure() {
        return true;
    }

    @Override
    public boolean shouldInformAdmins() {
        return true;
    }

    @Override
    public CommandSender getBukkitSender(CommandSourceStack stack) {
        return Bukkit.getConsoleSender();
    }

    /** A resource pack offered by the server. */
    public record ServerResourcePackInfo(UUID id, String url, String hash, boolean isRequired, Component prompt) {
    }
}
