/*
 * Reads and writes biomes by going from Bukkit blocks, locations and chunks to their server chunk
 * handles and to the server's biome registry. Biome names arrive as a namespace and path pair and
 * are resolved to registry holders by lookupBiome, which both getBiomeBase and setBiome use.
 * getBiomeName goes the other way, from the biome at a block back to its registry key. A write
 * changes one chunk section, marks the chunk unsaved and resends biomes for that chunk, while
 * refreshChunk sends a whole chunk with light to a single player.
 */
package compat.nms.v1_20_6;

import app.api.BiomeAccess;
import app.api.VersionedImpl;

import java.util.List;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_20_R4.CraftChunk;
import org.bukkit.craftbukkit.v1_20_R4.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R4.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

@VersionedImpl(type = BiomeAccess.class, version = Version.v1_20_6)
public class BiomeAdapter implements BiomeAccess<CraftChunk> {
    @Override
    public @Nullable Object getBiomeBase(String biomeNamespace, String biomeName) {
        return lookupBiome(biomeNamespace, biomeName);
    }

    /**
     * Builds the key namespace:path and looks it up in the biome registry, which is fetched again
     * on each call; an unregistered biome yields null, and setBiome then does nothing.
     */
    public @Nullable Holder<Biome> lookupBiome(String biomeNamespace, String biomeName) {
        Registry registry = MinecraftServer.getServer().registryAccess().registryOrThrow(Registries.BIOME);
        return (Holder) registry.getHolder(ResourceKey.create(Registries.BIOME, new ResourceLocation(biomeNamespace, biomeName))).orElse(null);
    }

    @Override
    public String getBiomeName(Block block) {
        LevelChunk chunk = getLevelChunk(block.getChunk());
        if (chunk != null) {
            // The biome is read through the chunk's level at the block's coordinates, not from the
            // section storage directly.
            net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> biome = chunk.getLevel().getBiome(new net.minecraft.core.BlockPos(block.getX(), block.getY(), block.getZ()));

            Registry registry = MinecraftServer.getServer().registryAccess().registryOrThrow(Registries.BIOME);
            ResourceLocation key = registry.getKey(biome.value());
            if (key == null) return null;

            // Produces namespace:path, for example minecraft:plains; null comes back when the
            // chunk handle or the registry key is missing.
            return key.toString();
        }

        return null;
    }

    /**
     * The FULL-status handle is cast to LevelChunk.
     */
    public static LevelChunk getLevelChunk(Chunk chunk) {
        // Callers must pass a CraftChunk, otherwise the cast throws ClassCastException.
        return (LevelChunk) ((CraftChunk) chunk).getHandle(ChunkStatus.FULL);
    }

    @Override
    public void setBiome(Block block, String biomeNamespace, String biomeName) {
        setBiome(block.getLocation(), biomeNamespace, biomeName, true);
    }

    @Override
    public void setBiome(Location location, String biomeNamespace, String biomeName, boolean refresh) {
        CraftWorld bukkitWorld = (CraftWorld) location.getWorld();
        Holder<Biome> biome = lookupBiome(biomeNamespace, biomeName);
        // The biome lookup runs before the world check, so an unknown biome returns before any
        // chunk is touched.
        if (biome == null) return;

        if (bukkitWorld == null) return;

        LevelChunk chunk = getLevelChunk(location.getChunk());
        // Only the section holding the location's Y is chosen, so the whole 16-block-tall slice of
        // the chunk at that height takes the biome, not just the one block.
        LevelChunkSection section = chunk.getSection(chunk.getSectionIndex(location.getBlockY()));

        // Fill every 4x4x4 biome cell of the section.
        for(int cellX = 0; cellX < 4; ++cellX) {
            for(int cellY = 0; cellY < 4; ++cellY) {
                for(int cellZ = 0; cellZ < 4; ++cellZ) {
                    section.setBiome(cellX, cellY, cellZ, biome);
                }
            }
        }

        // Marking the chunk unsaved makes the server write the changed biomes out on its next save
        // of that chunk.
        chunk.setUnsaved(true);

        // Biome data is resent for this single chunk through the world's chunk map, so clients see
        // the change without reloading the chunk.
        bukkitWorld.getHandle().getChunkSource().chunkMap.resendBiomesForChunks(List.of(chunk));
    }

    @Override
    public void refreshChunk(Chunk target, Player player) {
        LevelChunk chunk = getLevelChunk(target);
        ServerPlayer nmsPlayer = ((CraftPlayer) player).getHandle();

        ServerGamePacketListenerImpl connection = nmsPlayer.connection;
        // Nothing is sent to a connection already disconnected; otherwise the player gets the
        // whole chunk, including light taken from the level's light engine.
        if (!connection.isDisconnected()) {
            connection.send(new ClientboundLevelChunkWithLightPacket(chunk, chunk.getLevel().getChunkSource().getLightEngine(), null, null));
        }
    }
}
