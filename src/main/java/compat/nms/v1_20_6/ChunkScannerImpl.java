/*
 * Answers chunk queries against the server's internal chunk data: air blocks under the surface
 * within a Y range, every block of six listed types, note blocks in one column, whether anti-xray
 * is on, and biome keys. The static initializer builds its matchers from Bukkit block data once,
 * at class load, so a running Bukkit server is needed before the class is first used. Each scan
 * walks the chunk's sections in index order. It calls the section's maybeHas with a matcher to
 * skip sections that cannot hold the target, and only then reads single states at local
 * coordinates (world coordinate & 15).
 */
package compat.nms.v1_20_6;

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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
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
import org.bukkit.craftbukkit.v1_20_R4.CraftChunk;
import org.bukkit.craftbukkit.v1_20_R4.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R4.block.data.CraftBlockData;
import org.jetbrains.annotations.Nullable;

@VersionedImpl(type = ChunkScanner.class, version = Version.v1_20_6)
public class ChunkScannerImpl implements ChunkScanner {

    /**
     * The three air matchers compare whole block states, while noteBlockMatcher compares only the
     * block, so a note block in any state passes.
     */
    static Predicate<BlockState> caveAirMatcher;
    static Block caveAirBlock;
    static Predicate<BlockState> airMatcher;
    static Block airBlock;
    static Predicate<BlockState> voidAirMatcher;
    static Block voidAirBlock;
    static Predicate<BlockState> noteBlockMatcher;
    static Block noteBlock;


    /**
     * Both sets name the same six materials: the predicates drive the per-section maybeHas check
     * and the blocks drive the per-position test. A material added to antiXrayBlocks alone is
     * found only in sections that also hold one of the others, and one added to antiXrayMatchers
     * alone is never collected.
     */
    private static final HashSet<Predicate<BlockState>> antiXrayMatchers = new HashSet<>();
    private static final HashSet<Block> antiXrayBlocks = new HashSet<>();

    /**
     * Stays null off Paper or when the lookup fails, and hasAntiXrayOn then answers false.
     */
    static Method paperConfigMethod;

    static {
        if (ServerFeatures.isPaper) {
            try {
                paperConfigMethod = ServerLevel.class.getMethod("paperConfig");
            } catch (NoSuchMethodException e) {
                ErrorLog.error("Failed to get ServerLevel#paperConfig() method.", e);
            }
        }

        // The cast assumes createBlockData returns CraftBlockData, as on CraftBukkit-based
        // servers; getState then yields the internal state.
        BlockState caveAirState = ((CraftBlockData) Bukkit.createBlockData(Material.CAVE_AIR)).getState();
        caveAirBlock = caveAirState.getBlock();
        caveAirMatcher = (candidateState) -> Objects.equals(candidateState, caveAirState);

        BlockState airState = ((CraftBlockData) Bukkit.createBlockData(Material.AIR)).getState();
        airBlock = airState.getBlock();
        airMatcher = (candidateState) -> Objects.equals(candidateState, airState);

        BlockState voidAirState = ((CraftBlockData) Bukkit.createBlockData(Material.VOID_AIR)).getState();
        voidAirBlock = voidAirState.getBlock();
        voidAirMatcher = (candidateState) -> Objects.equals(candidateState, voidAirState);

        // Matched by block rather than by state, because note block properties such as instrument
        // and note give it many states.
        noteBlock = ((CraftBlockData) Bukkit.createBlockData(Material.NOTE_BLOCK)).getState().getBlock();
        noteBlockMatcher = (candidateState) -> noteBlock.equals(candidateState.getBlock());

        antiXrayMatchers.addAll(Arrays.asList(
                predicateFor(Material.NOTE_BLOCK),
                predicateFor(Material.CHORUS_PLANT),
                predicateFor(Material.BROWN_MUSHROOM_BLOCK),
                predicateFor(Material.RED_MUSHROOM_BLOCK),
                predicateFor(Material.MUSHROOM_STEM),
                predicateFor(Material.TRIPWIRE)
        ));

        antiXrayBlocks.addAll(Arrays.asList(
                blockFor(Material.NOTE_BLOCK),
                blockFor(Material.CHORUS_PLANT),
                blockFor(Material.BROWN_MUSHROOM_BLOCK),
                blockFor(Material.RED_MUSHROOM_BLOCK),
                blockFor(Material.MUSHROOM_STEM),
                blockFor(Material.TRIPWIRE)
        ));

    }

    /**
     * Builds a block-level matcher: any state whose block equals the material's default block
     * passes, such as a note block set to any note.
     */
    private static Predicate<BlockState> predicateFor(Material type) {
        Block matchBlock = blockFor(type);
        return (candidateState) -> matchBlock.equals(candidateState.getBlock());
    }

    /**
     * Requests the chunk's handle at FULL status and casts it to LevelChunk; a Chunk that is not a
     * CraftChunk fails the first cast.
     */
    public static LevelChunk getLevelChunk(Chunk chunk) {
        return (LevelChunk) ((CraftChunk) chunk).getHandle(ChunkStatus.FULL);
    }

    /**
     * Maps a Bukkit material to its internal Block through the material's default block data.
     */
    private static Block blockFor(Material type) {
        return ((CraftBlockData) Bukkit.createBlockData(type)).getState().getBlock();
    }

    /**
     * Main.forceAntiXray overrides everything. Otherwise only Paper is consulted, reading the
     * world's anticheat.antiXray.enabled setting through the reflected paperConfig method; any
     * failure in the call or the cast prints the stack trace and answers false.
     */
    @Override
    public boolean hasAntiXrayOn(World bukkitWorld) {
        if (Main.forceAntiXray) return true;

        if (ServerFeatures.isPaper) {
            if (paperConfigMethod == null) {
                return false;
            }

            ServerLevel serverLevel = ((CraftWorld) bukkitWorld).getHandle();

            try {
                WorldConfiguration worldConfig = (WorldConfiguration) paperConfigMethod.invoke(serverLevel);
                return (worldConfig.anticheat.antiXray.enabled);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    /**
     * Collects air, cave air and void air at or below each column's WORLD_SURFACE height, from
     * sections lying wholly in the range: a section is kept only when its bottom is at least minY
     * and bottom + 16 is at most maxY. With minY = -64 and maxY = 0, the section from -16 to -1
     * (top 0) is scanned, but the one starting at 0 (top 16) is not.
     */
    @Override
    public List<org.bukkit.block.Block> getAllAirBlocksUnderground(Chunk chunk, int minY, int maxY) {
        World bukkitWorld = chunk.getWorld();

        LevelChunk levelChunk = getLevelChunk(chunk);
        LevelChunkSection[] sections = levelChunk.getSections();

        // Converts chunk coordinates to world block coordinates: chunk x = 3 starts at block 48,
        // and chunk x = -1 starts at block -16.
        int chunkX = chunk.getX() << 4;
        int chunkZ = chunk.getZ() << 4;

        List<org.bukkit.block.Block> airBlockList = new ArrayList<>();

        for (int sectionIndex = 0; sectionIndex < sections.length; sectionIndex++) {
            LevelChunkSection levelChunkSection = sections[sectionIndex];
            if (levelChunkSection == null || levelChunkSection.hasOnlyAir()) {
                continue;
            }

            // The level maps the section index to a section Y, since worlds can start below Y 0.
            // Shifting by 4 gives the block Y of the section floor, so section -4 starts at -64.
            int chunkSectionY = levelChunk.level.getSectionYFromSectionIndex(sectionIndex);

            int sectionBottomY = chunkSectionY << 4;

            if (sectionBottomY < minY || sectionBottomY > maxY) continue;

            int sectionTopY = sectionBottomY + 16;

            if (sectionTopY > maxY) continue;

            // maybeHas checks the section's palette, so a section that cannot hold any of the
            // three air states is dropped without reading its 4096 positions; the checks stop at
            // the first air type found.
            boolean canProtectY = levelChunkSection.maybeHas(caveAirMatcher);

            if (!canProtectY) {
                canProtectY = levelChunkSection.maybeHas(airMatcher);
                if (!canProtectY) {
                    canProtectY = levelChunkSection.maybeHas(voidAirMatcher);
                }
            }
            if (!canProtectY) continue;

            boolean exit = collectAirBlocksInSection(
                    bukkitWorld,
                    levelChunk,
                    chunkX,
                    chunkZ,
                    airBlockList,
                    levelChunkSection,
                    sectionBottomY
            );

            // true means a section started above the surface height of every column. Later sections
            // are higher, so the scan stops there.
            if (exit) break;
        }
        return airBlockList;
    }

    /**
     * Scans one section column by column and appends the air positions at or below that column's
     * WORLD_SURFACE height. It returns true only when the section floor lay above the surface of
     * all 256 columns. With a floor of 64, a column with surface 70 checks y 64 to 70 and skips 71
     * to 79, while a column with surface 60 is left at once.
     */
    private boolean collectAirBlocksInSection(final World bukkitWorld, final LevelChunk levelChunk, final int chunkX, final int chunkZ, final List<org.bukkit.block.Block> airBlockList, final LevelChunkSection levelChunkSection, final int sectionBottomY) {
        boolean aboveSurface = true;
        for (int x = chunkX; x < chunkX + 16; ++x) {
            for (int z = chunkZ; z < chunkZ + 16; ++z) {
                for (int y = sectionBottomY; y < sectionBottomY + 16; ++y) {
                    int surfaceY = levelChunk.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
                    //not underground in this column, highest value. We can stop the column
                    if (sectionBottomY > surfaceY) break;
                    //Above the surface, skip
                    else if (y > surfaceY) continue;
                    aboveSurface = false;

                    // Local coordinates come from masking: world x = -3 gives 13, its place inside
                    // chunk -1, which spans -16 to -1.
                    net.minecraft.world.level.block.state.BlockState blockData = levelChunkSection.getBlockState(x & 15, y & 15, z & 15);

                    Block block = blockData.getBlock();
                    // Identity comparison works because each Block type is one shared registry
                    // instance, so any state of the three air blocks is collected.
                    if (block == caveAirBlock || block == airBlock || block == voidAirBlock) {
                        airBlockList.add(new Location(bukkitWorld, x, y, z).getBlock());
                    }
                }
            }
        }
        return aboveSurface;
    }

    /**
     * Lists the position of every block of the six anti-xray types in the chunk, at any height and
     * with no surface limit. Each section passes the predicate pre-check before any per-position
     * read.
     */
    @Override
    public List<Location> getAllPossibleCustomBlock(Chunk chunk) {
        World bukkitWorld = chunk.getWorld();

        LevelChunk levelChunk = getLevelChunk(chunk);
        LevelChunkSection[] sections = levelChunk.getSections();

        int chunkX = chunk.getX() << 4;
        int chunkZ = chunk.getZ() << 4;

        List<Location> customBlockLocations = new ArrayList<>();

        for (int sectionIndex = 0; sectionIndex < sections.length; sectionIndex++) {
            LevelChunkSection levelChunkSection = sections[sectionIndex];
            if (levelChunkSection == null || levelChunkSection.hasOnlyAir()) continue;

            int sectionBottomY = levelChunk.level.getSectionYFromSectionIndex(sectionIndex) << 4;


            // Skip sections that can't contain any of the matched blocks
            boolean hasCustomBlock = false;
            for (Predicate<BlockState> matcher : antiXrayMatchers) {
                if (levelChunkSection.maybeHas(matcher)) {
                    hasCustomBlock = true;
                    break;
                }
            }
            if (!hasCustomBlock) continue;

            for (int x = chunkX; x < chunkX + 16; ++x) {
                for (int z = chunkZ; z < chunkZ + 16; ++z) {
                    for (int y = sectionBottomY; y < sectionBottomY + 16; ++y) {
                        net.minecraft.world.level.block.state.BlockState blockData = levelChunkSection.getBlockState(x & 15, y & 15, z & 15);

                        Block block = blockData.getBlock();

                        if (antiXrayBlocks.contains(block)) {
                            customBlockLocations.add(new Location(bukkitWorld, x, y, z));
                        }

                    }
                }
            }
        }
        return customBlockLocations;
    }

    /**
     * Returns every note block in the single column at loc's x and z, across all sections of loc's
     * chunk. Sections are visited in index order with y ascending inside each, and any note block
     * state counts.
     */
    @Override
    public List<Location> getAllNoteblocksPillar(Location loc) {
        Chunk chunk = loc.getChunk();
        World bukkitWorld = chunk.getWorld();

        LevelChunk levelChunk = getLevelChunk(chunk);
        LevelChunkSection[] sections = levelChunk.getSections();

        int blockX = loc.getBlockX();
        int blockZ = loc.getBlockZ();

        List<Location> locations = new ArrayList<>();

        for (int sectionIndex = 0; sectionIndex < sections.length; sectionIndex++) {
            LevelChunkSection levelChunkSection = sections[sectionIndex];
            if (levelChunkSection == null || levelChunkSection.hasOnlyAir()) continue;

            int sectionBottomY = levelChunk.level.getSectionYFromSectionIndex(sectionIndex) << 4;

            boolean hasCustomBlock = false;
            if (levelChunkSection.maybeHas(noteBlockMatcher)) {
                hasCustomBlock = true;
            }
            if (!hasCustomBlock) continue;

            for (int y = sectionBottomY; y < sectionBottomY + 16; ++y) {
                // Only this one column is read: for loc x = 37, z = -20, the local indices are 5
                // and 12.
                net.minecraft.world.level.block.state.BlockState blockData = levelChunkSection.getBlockState(blockX & 15, y & 15, blockZ & 15);
                Block block = blockData.getBlock();

                if (block == noteBlock) {
                    locations.add(new Location(bukkitWorld, blockX, y, blockZ));
                }

            }
        }
        return locations;
    }

    /**
     * Looks up the biome at quarter-block resolution: each block coordinate is shifted right by 2,
     * so x = -5 becomes -2, because the shift rounds toward negative infinity. Returns the biome
     * key's ResourceLocation as a plain Object, or null when the block has no world or the biome
     * holder carries no key.
     */
    @Override
    @Nullable
    public Object getBiomeKeyNMS(final org.bukkit.block.Block bukkitWorldBlock) {
        Location loc = bukkitWorldBlock.getLocation();
        World bukkitWorld = loc.getWorld();

        if (bukkitWorld == null) return null;

        int blockX = loc.getBlockX();
        int blockY = loc.getBlockY();
        int blockZ = loc.getBlockZ();

        Optional<ResourceKey<Biome>> optionalKey = ((CraftWorld) bukkitWorld).getHandle().getNoiseBiome(blockX >> 2, blockY >> 2, blockZ >> 2).unwrapKey();

        if (optionalKey.isEmpty()) return null;

        ResourceKey<Biome> biomeKey = optionalKey.get();

        return biomeKey.location();
    }

    /**
     * Builds the internal ResourceLocation from the key's namespace and path as they are.
     */
    @Override
    public Object bukkitKeyToNMS(NamespacedKey key) {
        return ResourceLocation.fromNamespaceAndPath(key.getNamespace(), key.getKey());
    }
}
