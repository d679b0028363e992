/*
 * Scans the sections of a fully loaded chunk to find air blocks below the surface, blocks of the
 * types custom blocks are built from, and note blocks in one column, and also reads the anti-xray
 * setting and biome keys. A static initializer resolves the internal Block objects and BlockState
 * predicates once from Bukkit block data. Every scan uses them first as a section-level pre-filter
 * and then as exact checks on single block states. Each scan turns chunk and section coordinates
 * into world coordinates by shifting left by four, then indexes the section with the low four bits
 * of each coordinate.
 */
package adapter.nms.v1_21_1;

import dev.lone.itemsadder.Main;

import app.api.ChunkScanner;
import app.api.ErrorLog;
import app.api.ServerFeatures;
import app.api.VersionedImpl;

import io.papermc.paper.configuration.WorldConfiguration;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.craftbukkit.CraftChunk;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.block.data.CraftBlockData;
import org.jetbrains.annotations.Nullable;

@VersionedImpl(type = ChunkScanner.class, version = Version.v1_21_1)
public class ChunkBlockScanner implements ChunkScanner
{
    /**
     * Predicates for the section pre-filters. The three air matchers compare a whole block state,
     * which is enough for these single-state blocks, while the note block matcher compares only
     * the block, so any note, instrument or powered state matches.
     */
    static Predicate<net.minecraft.world.level.block.state.BlockState> caveAirMatcher, airMatcher, voidAirMatcher, noteBlockMatcher;
    /**
     * Block objects compared by reference in the per-block loops; they are set once in the static
     * initializer and only read afterwards.
     */
    static Block caveAirBlock, airBlock, voidAirBlock, noteBlock;
    /**
     * Section pre-filters, one per material listed in the static initializer; a section is walked
     * block by block only if at least one of them may match.
     */
    private static final HashSet<Predicate<net.minecraft.world.level.block.state.BlockState>> customBlockMatchers;
    /**
     * Built from the same six materials as customBlockMatchers, so a section that passes the
     * pre-filter is then checked per position against the same block types.
     */
    private static final HashSet<Block> customBlocks;
    static
    {
        // The reflective lookup runs only on Paper; if the method is missing, the error is logged
        // and paperConfigMethod stays null, which makes hasAntiXrayOn report false.
        if (ServerFeatures.isPaper)
        {
            try
            {
                // This assigns a field declared further down. Static initializers run in textual
                // order, so giving that declaration an initial value would overwrite the method
                // found here.
                paperConfigMethod = ServerLevel.class.getMethod("paperConfig");
            }
            catch (NoSuchMethodException e)
            {
                ErrorLog.error("Failed to get ServerLevel#paperConfig() method.", e);
            }
        }

        // Each air state comes from Bukkit block data cast to the CraftBukkit type, which exposes
        // the internal state; the lambda below captures that state.
        net.minecraft.world.level.block.state.BlockState caveAirBlockState = ((CraftBlockData) Bukkit.createBlockData(Material.CAVE_AIR)).getState();
        caveAirBlock = caveAirBlockState.getBlock();
        caveAirMatcher = blockState -> Objects.equals(blockState, caveAirBlockState);

        net.minecraft.world.level.block.state.BlockState airBlockState = ((CraftBlockData) Bukkit.createBlockData(Material.AIR)).getState();
        airBlock = airBlockState.getBlock();
        airMatcher = blockState -> Objects.equals(blockState, airBlockState);

        net.minecraft.world.level.block.state.BlockState voidAirBlockState = ((CraftBlockData) Bukkit.createBlockData(Material.VOID_AIR)).getState();
        voidAirBlock = voidAirBlockState.getBlock();
        voidAirMatcher = blockState -> Objects.equals(blockState, voidAirBlockState);

        noteBlock = ((CraftBlockData) Bukkit.createBlockData(Material.NOTE_BLOCK)).getState().getBlock();
        noteBlockMatcher = blockState -> noteBlock.equals(blockState.getBlock());

        customBlockMatchers = new HashSet<>();
        customBlockMatchers.addAll(Arrays.asList(
                matcherFor(Material.NOTE_BLOCK),
                matcherFor(Material.CHORUS_PLANT),
                matcherFor(Material.BROWN_MUSHROOM_BLOCK),
                matcherFor(Material.RED_MUSHROOM_BLOCK),
                matcherFor(Material.MUSHROOM_STEM),
                matcherFor(Material.TRIPWIRE)
        ));

        customBlocks = new HashSet<>();
        customBlocks.addAll(Arrays.asList(
                blockFor(Material.NOTE_BLOCK),
                blockFor(Material.CHORUS_PLANT),
                blockFor(Material.BROWN_MUSHROOM_BLOCK),
                blockFor(Material.RED_MUSHROOM_BLOCK),
                blockFor(Material.MUSHROOM_STEM),
                blockFor(Material.TRIPWIRE)
        ));

    }

    /**
     * Returns a predicate that is true for every state of the material's block, so properties such
     * as a note block's note or a mushroom block's faces are ignored.
     */
    private static Predicate<net.minecraft.world.level.block.state.BlockState> matcherFor(Material material)
    {
        Block block = blockFor(material);
        return blockState -> block.equals(blockState.getBlock());
    }

    /**
     * Requests the chunk at FULL status through the CraftBukkit handle and casts it to LevelChunk;
     * every scan below starts from this.
     */
    public static LevelChunk getLevelChunk(Chunk chunk)
    {
        return (LevelChunk) ((CraftChunk)chunk).getHandle(ChunkStatus.FULL);
    }

    /**
     * Converts a Bukkit material to its internal block through default block data.
     */
    private static Block blockFor(Material material)
    {
        CraftBlockData blockData = (CraftBlockData) Bukkit.createBlockData(material);
        net.minecraft.world.level.block.state.BlockState blockState = blockData.getState();
        return blockState.getBlock();
    }

    static Method paperConfigMethod;

    @Override
    public boolean hasAntiXrayOn(World world)
    {
        // The global force flag wins over any world setting, including on servers that are not
        // Paper.
        if (Main.forceAntiXray)
            return true;

        if (ServerFeatures.isPaper)
        {
            if (paperConfigMethod == null)
                return false;
            ServerLevel level = ((CraftWorld) world).getHandle();
            try
            {
                // Invoked reflectively on the world's ServerLevel; any failure prints the stack
                // trace and falls through to false.
                WorldConfiguration worldConfiguration = (WorldConfiguration) paperConfigMethod.invoke(level);
                return worldConfiguration.anticheat.antiXray.enabled;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Collects air, cave air and void air blocks at or below each column's WORLD_SURFACE height,
     * only in sections that fit inside the Y range. Sections are visited from the lowest index
     * upward. The loop stops at the first scanned section whose start lies above every column's
     * surface, because higher sections start higher still.
     */
    @Override
    public List<org.bukkit.block.Block> getAllAirBlocksUnderground(Chunk chunk, int minY, int maxY)
    {
        org.bukkit.World world = chunk.getWorld();
        LevelChunk levelChunk = getLevelChunk(chunk);
        LevelChunkSection[] chunkSections = levelChunk.getSections();
        // World X of the chunk's first column; for chunk X -3 this is -48.
        int x2 = chunk.getX() << 4;
        int z2 = chunk.getZ() << 4;
        List<org.bukkit.block.Block> caveChunkBlocks = new ArrayList<>();
        for (int i = 0; i < chunkSections.length; ++i)
        {
            LevelChunkSection chunkSection = chunkSections[i];
            if (chunkSection == null)
                continue;

            // hasOnlyAir skips sections holding nothing but air. The maybeHas calls are a quick
            // check on the section's contents, and the per-block loop still tests each position.
            if (!chunkSection.hasOnlyAir() && (chunkSection.maybeHas(caveAirMatcher) || chunkSection.maybeHas(airMatcher) || chunkSection.maybeHas(voidAirMatcher)))
            {
                // The section index is converted to a section Y and shifted by four to get the
                // section's lowest world Y; for example, section Y -4 gives -64.
                int y2 = levelChunk.level.getSectionYFromSectionIndex(i) << 4;
                // A section is kept only when it starts at or above minY and its top edge y2 + 16
                // does not exceed maxY. With minY -64 and maxY 0, the section at y2 -16 is kept
                // and the one at y2 0 is skipped.
                if (y2 < minY || y2 > maxY || y2 + 16 > maxY)
                {
                    continue;
                }

                // A true result means no column reaches this section's start, so the blocks found
                // so far are returned without looking at higher sections.
                if(scanSectionForAirBlocks(world, levelChunk, x2, z2, caveChunkBlocks, chunkSection, y2)) return caveChunkBlocks;
            }
        }
        return caveChunkBlocks;
    }

    /**
     * Adds matching positions to caveChunkBlocks in place. Returns true only when every one of the
     * 256 columns has its surface below y2, because any column that reaches y2 clears
     * aboveSurface.
     */
    private boolean scanSectionForAirBlocks(org.bukkit.World world, LevelChunk levelChunk, int x2, int z2, List<org.bukkit.block.Block> caveChunkBlocks, LevelChunkSection chunkSection, int y2)
    {
        boolean aboveSurface = true;
        for (int x = x2; x < x2 + 16; ++x)
        {
            for (int z = z2; z < z2 + 16; ++z)
            {
                for (int y = y2; y < y2 + 16; ++y)
                {
                    // Heightmap value for this column; it does not depend on y, so the same value
                    // is read on each of the 16 steps.
                    int terrainHeight = levelChunk.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
                    if (y2 > terrainHeight) //Section starts above this column's surface
                    {
                        break;
                    }
                    aboveSurface = false;

                    if (y <= terrainHeight) //Only blocks at or below the surface
                    {
                        {

                            // x & 15 gives the index inside the section even for negative world
                            // coordinates: x -48 gives 0 and x -33 gives 15. The block is then
                            // compared by reference with the blocks resolved in the static
                            // initializer.
                            net.minecraft.world.level.block.Block block = chunkSection.getBlockState(x & 15, y & 15, z & 15).getBlock();
                            if (block == caveAirBlock || block == airBlock || block == voidAirBlock)
                            {
                                // Each hit becomes a Bukkit block at world coordinates, looked up
                                // through the world rather than the section.
                                caveChunkBlocks.add(new Location(world, x, y, z).getBlock());
                            }
                        }
                    }
                }
            }
        }
        return aboveSurface;
    }

    /**
     * Lists the world positions of every block whose type is in customBlocks, in any state, across
     * all non-empty sections, returned as Locations.
     */
    @Override
    public List<Location> getAllPossibleCustomBlock(Chunk chunk)
    {
        org.bukkit.World world = chunk.getWorld();
        LevelChunk levelChunk = getLevelChunk(chunk);
        LevelChunkSection[] chunkSections = levelChunk.getSections();
        int x2 = chunk.getX() << 4;
        int z2 = chunk.getZ() << 4;
        List<Location> blocks = new ArrayList<>();
        for (int i = 0; i < chunkSections.length; ++i)
        {
            LevelChunkSection chunkSection = chunkSections[i];
            if (chunkSection == null)
                continue;

            if (!chunkSection.hasOnlyAir())
            {
                int y2 = levelChunk.level.getSectionYFromSectionIndex(i) << 4;

                boolean validSection = false;
                // One matcher that may match is enough to walk the whole section.
                for (Predicate<net.minecraft.world.level.block.state.BlockState> customMatcher : customBlockMatchers)
                {
                    if (chunkSection.maybeHas(customMatcher))
                    {
                        validSection = true;
                        break;
                    }
                }

                if (!validSection)
                    continue;

                for (int x = x2; x < x2 + 16; ++x)
                {
                    for (int z = z2; z < z2 + 16; ++z)
                    {
                        for (int y = y2; y < y2 + 16; ++y)
                        {
                            Block sectionBlock = chunkSection.getBlockState(x & 15, y & 15, z & 15).getBlock();
                            // Exact per-position test, because the section pre-filter only tells
                            // that a section may hold one of these blocks.
                            if (customBlocks.contains(sectionBlock))
                                blocks.add(new Location(world, x, y, z));
                        }
                    }
                }
            }
        }
        return blocks;
    }

    /**
     * Returns the note block positions in the single column at the location's X and Z, in
     * ascending Y, since sections and y both run upward. Only the location's own chunk is read,
     * and X and Z stay world coordinates in the returned locations.
     */
    @Override
    public List<Location> getAllNoteblocksPillar(Location centerBlockLocation)
    {
        Chunk chunk = centerBlockLocation.getChunk();
        org.bukkit.World world = chunk.getWorld();
        LevelChunk levelChunk = getLevelChunk(chunk);
        LevelChunkSection[] chunkSections = levelChunk.getSections();
        int x = centerBlockLocation.getBlockX();
        int z = centerBlockLocation.getBlockZ();
        List<Location> blocks = new ArrayList<>();
        for (int i = 0; i < chunkSections.length; ++i)
        {
            LevelChunkSection chunkSection = chunkSections[i];
            if (chunkSection == null)
                continue;

            if (!chunkSection.hasOnlyAir())
            {
                int y2 = levelChunk.level.getSectionYFromSectionIndex(i) << 4;

                if (chunkSection.maybeHas(noteBlockMatcher))
                {
                    for (int y = y2; y < y2 + 16; ++y)
                    {
                        // Only the low four bits of X and Z index the section, so one column is
                        // read per section; for X 37 the local index is 5.
                        Block sectionBlock = chunkSection.getBlockState(x & 15, y & 15, z & 15).getBlock();
                        if (sectionBlock == noteBlock)
                            blocks.add(new Location(world, x, y, z));
                    }
                }
            }
        }
        return blocks;
    }

    /**
     * Returns the biome's namespaced key as an internal ResourceLocation, or null when the block
     * has no world or the biome holder carries no key.
     */
    @Override
    public @Nullable Object getBiomeKeyNMS(org.bukkit.block.Block bukkitBlock)
    {
        Location location = bukkitBlock.getLocation();
        World world = location.getWorld();
        if(world == null)
            return null;

        int x = location.getBlockX();
        int y = location.getBlockY();
        int z = location.getBlockZ();

        // Noise biomes are stored at quarter resolution, so each coordinate is shifted right by
        // two; X -5 becomes -2 and Y 70 becomes 17.
        Optional<ResourceKey<Biome>> resourceKey = ((CraftWorld)world).getHandle().getNoiseBiome(x >> 2, y >> 2, z >> 2).unwrapKey();
        if(resourceKey.isEmpty())
            return null;

        // namespace:key
        return resourceKey.get().location();
    }

    /**
     * Builds the internal ResourceLocation from the key's namespace and path, returned as Object.
     */
    @Override
    public Object bukkitKeyToNMS(NamespacedKey namespacedKey)
    {
        return net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(namespacedKey.getNamespace(), namespacedKey.getKey());
    }
}
