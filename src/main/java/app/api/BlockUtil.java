/*
 * Acts as a static facade over a BlockApi implementation that is loaded on first use, alongside
 * checks that need only Bukkit materials and tags. Construction also maps each BlockCategory to
 * the value of the static field with the same name on the provider's material class. Every
 * delegating method goes through getInstance, so the first call to any of them triggers the load.
 * Instrument constants are also indexed by ordinal so they can be looked up from a byte.
 */
package app.api;

import com.google.common.collect.Maps;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.reflect.FieldUtils;
import org.bukkit.Chunk;
import org.bukkit.HeightMap;
import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.block.Block;
import org.jetbrains.annotations.Nullable;

public final class BlockUtil {
    private final BlockApi provider;

    private static BlockUtil instance;
    /**
     * Holds only the categories whose field was found and read; the others are absent rather than
     * mapped to null.
     */
    public HashMap<BlockCategory, Object> categoryFields = new HashMap<>();

    // Instruments indexed by their ordinal
    private static final Map<Integer, Instrument> instrumentsByOrdinal = Maps.newHashMap();
    static {
        // Fills the map once at class load, with keys from 0 to one less than the number of
        // instruments.
        for (final Instrument instrument : Instrument.values()) {
            instrumentsByOrdinal.put(instrument.ordinal(), instrument);
        }
    }

    @Nullable
    public static Instrument getInstrument(final byte ordinal) {
        // The byte widens to int with its sign, so a negative or out-of-range ordinal finds no key
        // and returns null.
        return instrumentsByOrdinal.get((int)ordinal);
    }

    BlockUtil() {
        provider = ImplementationLoader.load(BlockApi.class);
        for (final BlockCategory category : BlockCategory.values()) {
            // The true flag lets FieldUtils reach non-public fields. A category with no field of
            // the matching name gets no entry.
            final Field field = FieldUtils.getField(this.provider.getMaterialClass(), category.name(), true);
            if (field != null) {
                try {
                    this.categoryFields.put(category, FieldUtils.readStaticField(field));
                } catch (IllegalAccessException ignored) {}
            }
        }
    }

    public static BlockApi getProvider() {
        return getInstance().provider;
    }

    /**
     * Creation is lazy and uses no locking; the first caller builds the instance.
     */
    private static BlockUtil getInstance() {
        if (BlockUtil.instance == null) {
            BlockUtil.instance = new BlockUtil();
        }
        return BlockUtil.instance;
    }

    @Deprecated
    public static boolean isCategory(final Block bukkitBlock, final BlockCategory category) {
        return getInstance().provider.isCategory(bukkitBlock, category);
    }

    public static boolean isBlockTagged(Block bukkitBlock, Tag<Material> tag) {
        // Checks the tag directly, without going through the provider.
        return tag.isTagged(bukkitBlock.getType());
    }

    public static boolean isRainingOn(final Block bukkitBlock) {
        return getInstance().provider.isRainingOn(bukkitBlock);
    }

    public static boolean isTileEntity(final Material material) { return getInstance().provider.isTileEntity(material); }

    public static boolean isTileEntity(final Block block) {
        return getInstance().provider.isTileEntity(block);
    }

    public static boolean isReplaceable(Block bukkitBlock) {
        return getInstance().provider.isReplaceable(bukkitBlock);
    }

    public static boolean isTallPlant(Block bukkitBlock) {
        // Only these two double-height plants count, so other tall plants return false.
        return bukkitBlock.getType() == Material.TALL_GRASS || bukkitBlock.getType() == Material.LARGE_FERN;
    }

    public static boolean isLiquid(Block bukkitBlock) {
        return getInstance().provider.isLiquid(bukkitBlock);
    }

    public static boolean isConnectingBlock(Block bukkitBlock) {
        Material mat = bukkitBlock.getType();
        // A material that is not interactable is never treated as connecting.
        if (!mat.isInteractable()) {
            return false;
        }
        // The listed materials return false even when they are interactable, so they are always
        // false. For example, OAK_STAIRS gives false by either path, while an interactable
        // material that is not listed gives true.
        switch (mat) {
            case ACACIA_STAIRS:
            case ANDESITE_STAIRS:
            case BIRCH_STAIRS:
            case BLACKSTONE_STAIRS:
            case BRICK_STAIRS:
            case COBBLESTONE_STAIRS:
            case CRIMSON_STAIRS:
            case DARK_OAK_STAIRS:
            case DARK_PRISMARINE_STAIRS:
            case DIORITE_STAIRS:
            case END_STONE_BRICK_STAIRS:
            case GRANITE_STAIRS:
            case JUNGLE_STAIRS:
            case MOSSY_COBBLESTONE_STAIRS:
            case MOSSY_STONE_BRICK_STAIRS:
            case NETHER_BRICK_STAIRS:
            case OAK_STAIRS:
            case POLISHED_ANDESITE_STAIRS:
            case POLISHED_BLACKSTONE_BRICK_STAIRS:
            case POLISHED_BLACKSTONE_STAIRS:
            case POLISHED_DIORITE_STAIRS:
            case POLISHED_GRANITE_STAIRS:
            case PRISMARINE_BRICK_STAIRS:
            case PRISMARINE_STAIRS:
            case PURPUR_STAIRS:
            case QUARTZ_STAIRS:
            case RED_NETHER_BRICK_STAIRS:
            case RED_SANDSTONE_STAIRS:
            case SANDSTONE_STAIRS:
            case SMOOTH_QUARTZ_STAIRS:
            case SMOOTH_RED_SANDSTONE_STAIRS:
            case SMOOTH_SANDSTONE_STAIRS:
            case SPRUCE_STAIRS:
            case STONE_BRICK_STAIRS:
            case STONE_STAIRS:
            case WARPED_STAIRS:

            case ACACIA_FENCE:
            case BIRCH_FENCE:
            case CRIMSON_FENCE:
            case DARK_OAK_FENCE:
            case JUNGLE_FENCE:
            case MOVING_PISTON:
            case NETHER_BRICK_FENCE:
            case OAK_FENCE:
            case PUMPKIN:
            case REDSTONE_ORE:
            case REDSTONE_WIRE:
            case SPRUCE_FENCE:
            case WARPED_FENCE:
                return false;
        }
        return true;
    }

    public static boolean isFurnace(Block bukkitBlock) {
        Material type = bukkitBlock.getType();
        // Only these three furnace types count.
        return type == Material.FURNACE || type == Material.BLAST_FURNACE || type == Material.SMOKER;
    }

    public static boolean isOnAir(Block bukkitBlock) {
        return getInstance().provider.isOnAir(bukkitBlock);
    }

    public static int getHighestBlockYAt(Chunk chunk, int x, int z, HeightMap heightmap) {
        // The arguments pass through unchanged, so what the coordinates mean is set by the
        // provider.
        return getInstance().provider.getHighestBlockYAt(chunk,x,z,heightmap);
    }
}
