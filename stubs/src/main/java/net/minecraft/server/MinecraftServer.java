// Stand-in for the server's MinecraftServer: only the members this plug-in calls; its player list is the online
// players. It is the console's command source, which takes every message and logs it.
package net.minecraft.server;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.LayeredRegistryAccess;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.util.CraftMagicNumbers;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.ArrayList;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public abstract class MinecraftServer implements CommandSource {
    private final RecipeManager recipeManager = new RecipeManager();
    private final Registry<Biome> biomes = new Registry<>();
    private final Registry<Block> blocks = new Registry<>();
    private final RegistryAccess registries = new RegistryAccess(Map.of(Registries.BIOME, biomes, Registries.BLOCK, blocks,
            Registries.ITEM, new Registry<>()));

    {
        blocks.bindTag(BlockTags.MINEABLE_WITH_AXE, List.of(Blocks.NOTE_BLOCK, Blocks.CHORUS_PLANT, Blocks.BROWN_MUSHROOM_BLOCK,
                Blocks.RED_MUSHROOM_BLOCK, Blocks.MUSHROOM_STEM, Blocks.byId("oak_planks")));
        List<Block> logs = new ArrayList<>();
        List<Block> leaves = new ArrayList<>();
        for (String wood : List.of("oak", "spruce", "birch", "jungle", "acacia", "dark_oak")) {
            logs.add(Blocks.byId(wood + "_log"));
            leaves.add(Blocks.byId(wood + "_leaves"));
        }
        blocks.bindTag(BlockTags.LOGS, logs);
        blocks.bindTag(BlockTags.LEAVES, leaves);
    }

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

    /**
     * The server's registries. The biomes are the plains and those that the datapacks in the worlds' folders
     * add (data/<namespace>/worldgen/biome/<name>.json), read as they are asked for.
     */
    public RegistryAccess registryAccess() {
        // Biomes are read from the datapack folders on each call here; the server fixes its
        // registries at startup.
        biomes.register(ResourceLocation.withDefaultNamespace("plains"), Biome::new);
        for (World world : Bukkit.getServer().getWorlds()) {
            File[] packs = new File(world.getWorldFolder(), "datapacks").listFiles();
            for (File pack : packs == null ? new File[0] : packs) {
                File[] namespaces = new File(pack, "data").listFiles();
                for (File namespace : namespaces == null ? new File[0] : namespaces) {
                    File[] files = new File(namespace, "worldgen/biome").listFiles((dir, name) -> name.endsWith(".json"));
                    for (File file : files == null ? new File[0] : files) {
                        String name = file.getName();
                        biomes.register(ResourceLocation.fromNamespaceAndPath(namespace.getName(), name.substring(0, name.length() - 5)), Biome::new);
                    }
                }
            }
        }
        return registries;
    }

    public PlayerList getPlayerList() {
        // A new list on each call in this stub, holding the players online at that moment; the
        // server keeps one list that it updates.
        return new PlayerList();
    }

    /** The server's registries, with the blocks an axe mines as the server starts with them. */
    public LayeredRegistryAccess<Object> registries() {
        return new LayeredRegistryAccess<>(registryAccess());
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
