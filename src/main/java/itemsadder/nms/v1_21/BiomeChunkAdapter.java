/*
 * Maps biome lookups and changes between Bukkit blocks and the server's biome registry for 1.21.
 * Biomes are resolved by namespace and key through findBiome, which both getBiomeBase and setBiome
 * use. setBiome rewrites the biome of the whole chunk section that holds a location and then asks
 * the chunk map to resend biomes. refreshChunk resends a full chunk with light data to one player.
 * Chunk access goes through getLevelChunk, which casts to CraftChunk and takes the fully loaded
 * handle.
 */
package itemsadder.nms.v1_21;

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
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.biome.Biome;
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

@VersionedImpl(type = BiomeAccess.class, version = Version.v1_21)
public class BiomeChunkAdapter implements BiomeAccess<CraftChunk> {

    @Override
    @Nullable
    public Object getBiomeBase(String namespace, String key) {
        return findBiome(namespace, key);
    }

    /**
     * Builds a namespaced resource location such as minecraft:plains and looks it up in the
     * server's biome registry. An unknown key gives null rather than throwing.
     */
    @Nullable
    public Holder<Biome> findBiome(String namespace, String key) {
        final MinecraftServer server = MinecraftServer.getServer();
        final ResourceLocation biomeRes = ResourceLocation.fromNamespaceAndPath(namespace, key);
        final Registry<Biome> biomeRegistry = server.registryAccess().registryOrThrow(Registries.BIOME);
        return biomeRegistry.getHolder(ResourceKey.create(Registries.BIOME, biomeRes)).orElse(null);
    }

    @Override
    public String getBiomeName(Block bukkitBlock) {

        LevelChunk nmsChunk = getLevelChunk(bukkitBlock.getChunk());
        if (nmsChunk != null) {
            // Reads the biome at the block's coordinates through the chunk's level, then maps the
            // biome value back to its registry key. A biome missing from the registry yields null;
            // otherwise the result is namespace:path.
            Holder<Biome> nmsBiomeBase = nmsChunk.getLevel().getBiome(new BlockPos(bukkitBlock.getX(), bukkitBlock.getY(), bukkitBlock.getZ()));
            ResourceLocation resourceLocation = MinecraftServer.getServer().registryAccess().registryOrThrow(Registries.BIOME).getKey(nmsBiomeBase.value());
            if (resourceLocation == null) return null;
            return resourceLocation.toString();
        }
        return null;
    }

    /**
     * Assumes a CraftChunk; any other Chunk implementation fails the cast.
     */
    public static LevelChunk getLevelChunk(Chunk bukkitChunk) {
        CraftChunk nmsChunk = (CraftChunk) bukkitChunk;
        return (LevelChunk) nmsChunk.getHandle(ChunkStatus.FULL);
    }

    @Override
    public void setBiome(Block bukkitBlock, String namespace, String key) {
        setBiome(bukkitBlock.getLocation(), namespace, key, true);
    }

    @Override
    public void setBiome(Location loc, String namespace, String key, boolean updateBlocks) {
        CraftWorld bukkitWorld = (CraftWorld) loc.getWorld();

        Holder<Biome> nmsBiomeBase = findBiome(namespace, key);

        if (nmsBiomeBase == null) return;

        if (bukkitWorld == null) return;

        LevelChunk nmsChunk = getLevelChunk(loc.getChunk());

        // Converts block Y into a section index counted from the world's lowest section. For
        // example, with a minimum Y of -64, block Y 70 is section 70>>4 = 4, minus -4, giving
        // index 8.
        int indexY = nmsChunk.getSectionIndex(loc.getBlockY());
        LevelChunkSection nmsChunkSection = nmsChunk.getSection(indexY);

        // A section stores its biomes as a 4x4x4 grid of cells, so this loop covers all 64 cells
        // and changes the whole 16-block-tall section, not just the one block.
        for (int cx = 0; cx < 4; ++cx) {
            for (int cy = 0; cy < 4; ++cy) {
                for (int cz = 0; cz < 4; ++cz) {
                    nmsChunkSection.setBiome(cx, cy, cz, nmsBiomeBase);
                }
            }
        }

        // Marks the chunk so the change is saved; the chunk map then resends biome data to players
        // viewing it.
        nmsChunk.setUnsaved(true);

        ServerChunkCache chunkProviderServer = bukkitWorld.getHandle().getChunkSource();
        ChunkMap playerChunkMap = chunkProviderServer.chunkMap;
        playerChunkMap.resendBiomesForChunks(List.of(nmsChunk));
    }

    @Override
    public void refreshChunk(Chunk bukkitChunk, Player bukkitPlayer) {
        LevelChunk nmsChunk = getLevelChunk(bukkitChunk);
        ServerGamePacketListenerImpl connection = ((CraftPlayer) bukkitPlayer).getHandle().connection;

        // Nothing is sent to a connection that has already closed.
        if (connection.isDisconnected()) return;

        connection.send(new ClientboundLevelChunkWithLightPacket(nmsChunk, nmsChunk.getLevel().getChunkSource().getLightEngine(), null, null));
    }
}
