/*
 * Reads and changes biomes through the server's biome registry and chunk sections, and resends
 * chunk data to clients. findBiome turns a namespace and path into a registry holder, or null when
 * none exists, and getBiomeBase and setBiome both build on it. setBiome fills every biome cell of
 * one 16-block-tall chunk section, marks the chunk unsaved, and asks the chunk map to resend
 * biomes for that chunk. getBiomeName maps a block's biome back to its registry key string.
 * refreshChunk sends a single player a full chunk-with-light packet.
 */
package adapter.nms.v1_21_1;

import app.api.VersionedImpl;
import app.api.BiomeAccess;

import java.util.List;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.CraftChunk;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

@VersionedImpl(type = BiomeAccess.class, version = Version.v1_21_1)
public class ChunkBiomeHandler implements BiomeAccess<CraftChunk> {

    @Override
    @Nullable
    public Object getBiomeBase(String namespace, String biomeName) {
        // Returns the holder from findBiome typed as Object, or null when the biome is not
        // registered.
        return findBiome(namespace, biomeName);
    }

    @Nullable
    public Holder<net.minecraft.world.level.biome.Biome> findBiome(String namespace, String biomeName) {
        // registryOrThrow throws if the server has no biome registry. A missing biome, on the
        // other hand, is only a null result.
        Registry<net.minecraft.world.level.biome.Biome> registry = MinecraftServer.getServer().registryAccess().registryOrThrow(Registries.BIOME);
        // For example, namespace "minecraft" and name "plains" build the key minecraft:plains.
        ResourceKey<net.minecraft.world.level.biome.Biome> resourceKey = ResourceKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath(namespace, biomeName));
        // An unregistered key yields null rather than an exception.
        return registry.getHolder(resourceKey).orElse(null);
    }

    @Override
    public String getBiomeName(Block block) {

        // A null chunk handle makes the whole method return null.
        LevelChunk levelChunk = toLevelChunk(block.getChunk());
        if (levelChunk != null) {
            Level level = levelChunk.getLevel();
            // The biome is read through the level at the block's exact coordinates.
            Holder<net.minecraft.world.level.biome.Biome> biome = level.getBiome(new BlockPos(block.getX(), block.getY(), block.getZ()));
            Registry<net.minecraft.world.level.biome.Biome> registry = MinecraftServer.getServer().registryAccess().registryOrThrow(Registries.BIOME);
            // getKey can give null when the biome value has no registry entry; that case returns
            // null.
            ResourceLocation key = registry.getKey(biome.value());
            if (key == null) {
                return null;
            }
            // Returns the full namespaced form, for example "minecraft:plains".
            return key.toString();
        }
        return null;
    }

    public static LevelChunk toLevelChunk(Chunk chunk) {
        CraftChunk craftChunk = (CraftChunk) chunk;
        return (LevelChunk) craftChunk.getHandle(ChunkStatus.FULL);
    }

    @Override
    public void setBiome(Block block, String namespace, String biomeName) {
        Location location = block.getLocation();
        // The single-block variant always passes refresh as true.
        setBiome(location, namespace, biomeName, true);
    }

    @Override
    public void setBiome(Location location, String namespace, String biomeName, boolean refresh) {

        CraftWorld craftWorld = (CraftWorld) location.getWorld();
        Holder<net.minecraft.world.level.biome.Biome> biome = findBiome(namespace, biomeName);
        // An unknown biome leaves the world untouched, with no error.
        if (biome == null) {
            return;
        }

        // The cast above accepts null, so a location without a world gets here and returns without
        // changing anything.
        if (craftWorld == null) {
            return;
        }
        Chunk chunkAt = location.getChunk();

        ServerLevel nmsWorld = craftWorld.getHandle();

        LevelChunk levelChunk = toLevelChunk(chunkAt);
        int yPos = location.getBlockY();
        // Maps the block Y to a section index counted from the world's lowest section. For
        // example, in a world whose lowest Y is -64, y = 70 is section 70 >> 4 = 4, minus the
        // lowest section -4, giving index 8.
        int chunkSectionIndex = levelChunk.getSectionIndex(yPos);
        LevelChunkSection levelSection = levelChunk.getSection(chunkSectionIndex);
        // 4 × 4 × 4 = 64 cells cover the entire 16 × 16 × 16 section. The whole section takes the
        // biome, not just the block at the location.
        for (int cubeX = 0; cubeX < 4; cubeX++) {
            for (int y = 0; y < 4; y++) {
                for (int cubeZ = 0; cubeZ < 4; cubeZ++) {
                    // A section stores biomes in 4x4x4 cells
                    levelSection.setBiome(cubeX, y, cubeZ, biome);
                }
            }
        }
        // Flags the chunk as changed so the new biome data is written when the chunk is saved.
        levelChunk.setUnsaved(true);

        // The chunk map resends biome data for this one chunk to the players it serves.
        nmsWorld.getChunkSource().chunkMap.resendBiomesForChunks(List.of(levelChunk));
    }

    @Override
    public void refreshChunk(Chunk chunk, Player player) {

        LevelChunk levelChunk = toLevelChunk(chunk);

        CraftPlayer craftPlayer = (CraftPlayer) player;

        ServerGamePacketListenerImpl connection = craftPlayer.getHandle().connection;
        // Sends nothing to a connection that is already closed.
        if (!connection.isDisconnected()) {

            // The packet is built from the chunk and its level's light engine. The two trailing
            // arguments are passed as null.
            connection.send(new ClientboundLevelChunkWithLightPacket(
                    levelChunk,
                    levelChunk.getLevel().getChunkSource().getLightEngine(),
                    null,
                    null
            ));

        }
    }

}
