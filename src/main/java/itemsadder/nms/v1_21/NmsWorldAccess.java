/*
 * Scans loaded chunks section by section for air at or below the surface, for six block types, and
 * for note blocks in one column. It also answers anti-xray and biome key queries. A static
 * initializer resolves once the internal states and blocks these scans compare against and, on
 * Paper, looks up ServerLevel#paperConfig by reflection. Each scan skips null or all-air sections
 * and uses the section palette test maybeHas before visiting positions, so sections without a
 * wanted state cost no per-block work. Results carry world coordinates as Bukkit Blocks or
 * Locations.
 */
package itemsadder.nms.v1_21;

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
import net.minecraft.world.level.Level;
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
import org.bukkit.craftbukkit.CraftChunk;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.block.data.CraftBlockData;
import org.jetbrains.annotations.Nullable;

@VersionedImpl(type = ChunkScanner.class, version = Version.v1_21)
public class NmsWorldAccess implements ChunkScanner {

    /**
     * Each predicate and Block pair is set in the static initializer. The predicate feeds the
     * section palette check, and the Block is compared by reference at each position.
     */
    static Predicate<BlockState> cavePredicate;
    static Block caveAirBlock;
    static Predicate<BlockState> airPredicate;
    static Block airBlock;
    static Predicate<BlockState> voidAirPredicate;
    static Block voidAirBlock;
    static Predicate<BlockState> noteBlockPredicate;
    static Block noteBlock;
    /**
     * Six predicates matching any state of the listed block types, used only for the palette
     * pre-check in getAllPossibleCustomBlock. anticheatBlocks holds the same six blocks for the
     * per-position set lookup.
     */
    private static final HashSet<Predicate<BlockState>> anticheatPredicates;
    private static final HashSet<Block> anticheatBlocks;

    static {
        // The method is looked up only on Paper. If it is missing the error is logged and the
        // field stays null, which hasAntiXrayOn treats as anti-xray off.
        if (ServerFeatures.isPaper) {
            try {
                paperConfigMethod = ServerLevel.class.getMethod("paperConfig");
            } catch (NoSuchMethodException e) {
                ErrorLog.error("Failed to get ServerLevel#paperConfig() method.", e);
            }
        }

        // The air predicates compare whole states for equality against each material's default
        // state, while the note block predicate below compares only the block, so any instrument,
        // note or powered state matches.
        BlockState caveAir = ((CraftBlockData) Bukkit.createBlockData(Material.CAVE_AIR)).getState();
        caveAirBlock = caveAir.getBlock();
        cavePredicate = s -> Objects.equals(s, caveAir);
        BlockState air = ((CraftBlockData) Bukkit.createBlockData(Material.AIR)).getState();
        airBlock = air.getBlock();
        airPredicate = s -> Objects.equals(s, air);
        BlockState voidAir = ((CraftBlockData) Bukkit.createBlockData(Material.VOID_AIR)).getState();
        voidAirBlock = voidAir.getBlock();
        voidAirPredicate = s -> Objects.equals(s, voidAir);
        noteBlock = ((CraftBlockData) Bukkit.createBlockData(Material.NOTE_BLOCK)).getState().getBlock();
        noteBlockPredicate = s -> noteBlock.equals(s.getBlock());

        anticheatPredicates = new HashSet<>();
        anticheatPredicates.addAll(Arrays.asList(
                blockPredicate(Material.NOTE_BLOCK),
                blockPredicate(Material.CHORUS_PLANT),
                blockPredicate(Material.BROWN_MUSHROOM_BLOCK),
                blockPredicate(Material.RED_MUSHROOM_BLOCK),
                blockPredicate(Material.MUSHROOM_STEM),
                blockPredicate(Material.TRIPWIRE)
        ));


        anticheatBlocks = new HashSet<>();
        anticheatBlocks.addAll(Arrays.asList(
                blockOf(Material.NOTE_BLOCK),
                blockOf(Material.CHORUS_PLANT),
                blockOf(Material.BROWN_MUSHROOM_BLOCK),
                blockOf(Material.RED_MUSHROOM_BLOCK),
                blockOf(Material.MUSHROOM_STEM),
                blockOf(Material.TRIPWIRE)
        ));
    }

    private static Predicate<BlockState> blockPredicate(Material material) {
        Block block = blockOf(material);
        return bs -> block.equals(bs.getBlock());
    }

    public static LevelChunk toLevelChunk(Chunk chunk) {
        // Takes the chunk handle at FULL status and casts it to LevelChunk for section and
        // heightmap access.
        return (LevelChunk) ((CraftChunk) chunk).getHandle(ChunkStatus.FULL);
    }

    private static Block blockOf(Material material) {
        return ((CraftBlockData) Bukkit.createBlockData(material)).getState().getBlock();
    }

    @Override
    public boolean hasAntiXrayOn(World world) {
        // A forced flag answers true before any configuration is read.
        if (Main.forceAntiXray) {
            return true;
        }
        if (ServerFeatures.isPaper) {
            if (paperConfigMethod == null) {
                return false;
            }
            ServerLevel serverLevel = ((CraftWorld) world).getHandle();
            try {
                // Invokes paperConfig reflectively and reads the anti-xray enabled flag. Any
                // failure prints the stack trace and reports false.
                final WorldConfiguration configObject = (WorldConfiguration) paperConfigMethod.invoke(serverLevel);
                return configObject.anticheat.antiXray.enabled;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    public List<org.bukkit.block.Block> getAllAirBlocksUnderground(Chunk chunk, int minY, int worldMaxHeight) {
        final World world = chunk.getWorld();
        final LevelChunk nmsChunk = toLevelChunk(chunk);
        final LevelChunkSection[] nmsChunkSections = nmsChunk.getSections();
        // Chunk coordinates times 16 give the world block origin, e.g. chunk 3 gives 48 and chunk
        // -2 gives -32.
        final int chunkX = chunk.getX() << 4;
        final int chunkZ = chunk.getZ() << 4;

        ArrayList<org.bukkit.block.Block> airBlocks = new ArrayList<>();
        for (int i = 0; i < nmsChunkSections.length; i++) {
            LevelChunkSection nmsSection = nmsChunkSections[i];
            if (nmsSection == null || nmsSection.hasOnlyAir())
                continue;

            // Section index to block Y: the section Y for index i is multiplied by 16, e.g. with a
            // world minimum of -64 index 0 gives -64.
            int chunkSectionY = nmsChunk.level.getSectionYFromSectionIndex(i) << 4;

            // Keeps only sections starting at or above minY whose top (start plus 16) does not
            // pass worldMaxHeight, e.g. with a maximum of 320 a section starting at 304 is kept
            // and one at 320 is not.
            if (chunkSectionY < minY || chunkSectionY > worldMaxHeight)
                continue;

            if (!((chunkSectionY + 16) <= worldMaxHeight))
                continue;


            // Palette pre-check: the 4096-position loop runs only when the section may hold air,
            // cave air or void air.
            boolean hasAirBlocks = nmsSection.maybeHas(cavePredicate)
                    || nmsSection.maybeHas(airPredicate)
                    || nmsSection.maybeHas(voidAirPredicate);

            if (!hasAirBlocks)
                continue;

            // Sections are visited bottom to top, so once a section lies above the surface of
            // every column, the ones above it do too and the scan stops.
            boolean aboveSurface = collectCaveBlocks(world, nmsChunk, chunkX, chunkZ, airBlocks, nmsSection, chunkSectionY);

            if (aboveSurface) {
                break;
            }
        }
        return airBlocks;
    }

    /**
     * Adds air, cave air and void air positions at or below the surface height within one section;
     * returns true when the section starts above the surface of every column.
     */
    private boolean collectCaveBlocks(World world, LevelChunk nmsChunk, int chunkX, int chunkZ, List<org.bukkit.block.Block> airBlocks, LevelChunkSection nmsSection, int chunkSectionMinY) {
        // Starts true and turns false as soon as any column's surface reaches the section's
        // minimum Y.
        boolean aboveSurface = true;
        for (int blockX = chunkX; blockX < chunkX + 16; blockX++) {
            for (int blockZ = chunkZ; blockZ < chunkZ + 16; blockZ++) {
                for (int blockY = chunkSectionMinY; blockY < chunkSectionMinY + 16; blockY++) {

                    // WORLD_SURFACE height of this column, read with world x and z.
                    final int highestBlockY = nmsChunk.getHeight(Heightmap.Types.WORLD_SURFACE, blockX, blockZ);

                    // Check per evitare scanzione blocchi invano
                    if (chunkSectionMinY > highestBlockY) {
                        // Leaves only this column's Y loop; the remaining columns are still
                        // checked.
                        break;
                    }
                    aboveSurface = false;

                    // Inclusive surface bound, e.g. surface 70 in the section starting at 64
                    // checks Y 64 to 70 and skips 71 to 79.
                    if (blockY <= highestBlockY) {
                        // Masking with 15 gives section-local coordinates that also work for
                        // negatives, e.g. -1 & 15 = 15.
                        BlockState state = nmsSection.getBlockState((blockX & 15), (blockY & 15), (blockZ & 15));
                        Block block = state.getBlock();
                        if (block == caveAirBlock
                                || block == airBlock
                                || block == voidAirBlock)
                            airBlocks.add(new Location(world, blockX, blockY, blockZ).getBlock());
                    }
                }
            }
        }
        return aboveSurface;
    }

    @Override
    public List<Location> getAllPossibleCustomBlock(Chunk chunk) {
        final World world = chunk.getWorld();
        final LevelChunk nmsChunk = toLevelChunk(chunk);
        final LevelChunkSection[] nmsChunkSections = nmsChunk.getSections();
        final int chunkX = chunk.getX() << 4;
        final int chunkZ = chunk.getZ() << 4;

        List<Location> blockLocations = new ArrayList<>();
        for (int i = 0; i < nmsChunkSections.length; i++) {
            LevelChunkSection nmsSection = nmsChunkSections[i];
            if (nmsSection == null || nmsSection.hasOnlyAir())
                continue;

            // Same section Y derivation as the air scan, but this scan has no height limits and
            // never stops early.
            int chunkSectionMinY = nmsChunk.level.getSectionYFromSectionIndex(i) << 4;

            boolean hasBlocks = false;

            // Stops at the first predicate whose block type may appear in the palette; only then
            // are the section's positions visited.
            for (Predicate<BlockState> tester : anticheatPredicates) {
                if (nmsSection.maybeHas(tester)) {
                    hasBlocks = true;
                    break;
                }
            }

            if (!hasBlocks)
                continue;

            for (int blockX = chunkX; blockX < chunkX + 16; blockX++) {
                for (int blockZ = chunkZ; blockZ < chunkZ + 16; blockZ++) {
                    for (int blockY = chunkSectionMinY; blockY < chunkSectionMinY + 16; blockY++) {
                        BlockState state = nmsSection.getBlockState((blockX & 15), (blockY & 15), (blockZ & 15));
                        Block block = state.getBlock();
                        // Matches any state of the six block types through the set of blocks.
                        if (anticheatBlocks.contains(block)) {
                            blockLocations.add(new Location(world, blockX, blockY, blockZ));
                        }
                    }
                }
            }
        }
        return blockLocations;
    }

    @Override
    public List<Location> getAllNoteblocksPillar(Location loc) {
        // Only the single column at the location's x and z is scanned, through every non-empty
        // section from bottom to top.
        final Chunk chunk = loc.getChunk();
        final World world = chunk.getWorld();
        final LevelChunk nmsChunk = toLevelChunk(chunk);
        final LevelChunkSection[] nmsChunkSections = nmsChunk.getSections();
        final int blockX = loc.getBlockX();
        final int blockZ = loc.getBlockZ();

        List<Location> noteblocks = new ArrayList<>();
        for (int i = 0; i < nmsChunkSections.length; i++) {
            LevelChunkSection nmsSection = nmsChunkSections[i];
            if (nmsSection == null || nmsSection.hasOnlyAir())
                continue;

            int chunkSectionMinY = nmsChunk.level.getSectionYFromSectionIndex(i) << 4;

            boolean hasBlocks = nmsSection.maybeHas(noteBlockPredicate);

            if (!hasBlocks)
                continue;

            for (int blockY = chunkSectionMinY; blockY < chunkSectionMinY + 16; blockY++) {
                BlockState state = nmsSection.getBlockState((blockX & 15), (blockY & 15), (blockZ & 15));
                Block block = state.getBlock();
                // Reference comparison with the note block cached at class load.
                if (block == noteBlock) {
                    noteblocks.add(new Location(world, blockX, blockY, blockZ));
                }
            }
        }
        return noteblocks;
    }

    @Override
    @Nullable
    public Object getBiomeKeyNMS(org.bukkit.block.Block block) {
        Location location = block.getLocation();
        World world = location.getWorld();
        if (world == null)
            return null;
        int x = location.getBlockX();
        int y = location.getBlockY();
        int z = location.getBlockZ();
        Level nmsWorld = ((CraftWorld) world).getHandle();
        // Noise biomes are stored at quarter resolution, so block coordinates are shifted right by
        // 2, e.g. x = 10 gives 2. A biome holder without a registry key gives null.
        Optional<ResourceKey<Biome>> resourceKey = nmsWorld.getNoiseBiome(x >> 2, y >> 2, z >> 2).unwrapKey();
        if (resourceKey.isEmpty()) {
            return null;
        }
        return resourceKey.get().location();
    }

    @Override
    public Object bukkitKeyToNMS(NamespacedKey key) {
        // Builds the internal resource location from the key's namespace and path, unchanged.
        return ResourceLocation.fromNamespaceAndPath(key.getNamespace(), key.getKey());
    }

    /**
     * Declared without an initializer, so the value assigned in the static block is not
     * overwritten when this declaration is reached.
     */
    static Method paperConfigMethod;
}
