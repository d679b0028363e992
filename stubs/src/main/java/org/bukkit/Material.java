// Stand-in for the Bukkit API's Material: the constants the plug-in and its item config name, with their
// block flag, durability and stack size.
package org.bukkit;

/**
 * Block flag, durability and stack size come from each constant's arguments, while solidity,
 * flammability and interactability are looked up by name in fixed sets. Only a small subset of
 * Bukkit's materials is declared, in a different order, so values() and ordinal() do not match
 * Bukkit's, and this enum does not implement Keyed as Bukkit's Material does.
 */
public enum Material {
    AIR(true, 0, 64),
    ANVIL(true, 0, 64),
    BARRIER(true, 0, 64),
    BLAST_FURNACE(true, 0, 64),
    BROWN_MUSHROOM_BLOCK(true, 0, 64),
    CAVE_AIR(true, 0, 64),
    CHIPPED_ANVIL(true, 0, 64),
    CHORUS_PLANT(true, 0, 64),
    DAMAGED_ANVIL(true, 0, 64),
    DEAD_BUSH(true, 0, 64),
    FERN(true, 0, 64),
    FIRE(true, 0, 64),
    FURNACE(true, 0, 64),
    GLOW_LICHEN(true, 0, 64),
    HANGING_ROOTS(true, 0, 64),
    JUKEBOX(true, 0, 64),
    LARGE_FERN(true, 0, 64),
    LAVA(true, 0, 64),
    LIGHT(true, 0, 64),
    LILAC(true, 0, 64),
    MAGMA_BLOCK(true, 0, 64),
    MUSHROOM_STEM(true, 0, 64),
    NETHERRACK(true, 0, 64),
    NOTE_BLOCK(true, 0, 64),
    PEONY(true, 0, 64),
    PITCHER_PLANT(true, 0, 64),
    PLAYER_HEAD(true, 0, 64),
    RED_MUSHROOM_BLOCK(true, 0, 64),
    ROSE_BUSH(true, 0, 64),
    SEAGRASS(true, 0, 64),
    SHORT_GRASS(true, 0, 64),
    SMOKER(true, 0, 64),
    SPAWNER(true, 0, 64),
    SUNFLOWER(true, 0, 64),
    TALL_GRASS(true, 0, 64),
    TNT(true, 0, 64),
    TRIPWIRE(true, 0, 64),
    VINE(true, 0, 64),
    VOID_AIR(true, 0, 64),
    WATER(true, 0, 64),
    STONE(true, 0, 64),
    DIRT(true, 0, 64),
    GRASS_BLOCK(true, 0, 64),
    MUSIC_DISC_CAT(false, 0, 1),
    ARROW(false, 0, 64),
    BUCKET(false, 0, 16),
    CHORUS_FRUIT(false, 0, 64),
    DIAMOND_AXE(false, 1561, 1),
    ENCHANTED_BOOK(false, 0, 1),
    GLASS_BOTTLE(false, 0, 64),
    GLOW_ITEM_FRAME(false, 0, 64),
    GOLDEN_AXE(false, 32, 1),
    IRON_AXE(false, 250, 1),
    ITEM_FRAME(false, 0, 64),
    LEATHER_HORSE_ARMOR(false, 0, 1),
    NETHERITE_AXE(false, 2031, 1),
    POTION(false, 0, 1),
    STONE_AXE(false, 131, 1),
    WATER_BUCKET(false, 0, 1),
    WOODEN_AXE(false, 59, 1),
    DIAMOND_SWORD(false, 1561, 1),
    FISHING_ROD(false, 64, 1),
    LEATHER_HELMET(false, 55, 1),
    PAPER(false, 0, 64),
    STICK(false, 0, 64),
    COOKED_BEEF(false, 0, 64),
    WOODEN_SWORD(false, 59, 1),
    WOODEN_HOE(false, 59, 1),
    WOODEN_SHOVEL(false, 59, 1),
    WOODEN_PICKAXE(false, 59, 1),
    STONE_SWORD(false, 131, 1),
    STONE_HOE(false, 131, 1),
    STONE_SHOVEL(false, 131, 1),
    STONE_PICKAXE(false, 131, 1),
    IRON_SWORD(false, 250, 1),
    IRON_HOE(false, 250, 1),
    IRON_SHOVEL(false, 250, 1),
    IRON_PICKAXE(false, 250, 1),
    GOLDEN_SWORD(false, 32, 1),
    GOLDEN_HOE(false, 32, 1),
    GOLDEN_SHOVEL(false, 32, 1),
    GOLDEN_PICKAXE(false, 32, 1),
    DIAMOND_HOE(false, 1561, 1),
    DIAMOND_SHOVEL(false, 1561, 1),
    DIAMOND_PICKAXE(false, 1561, 1),
    NETHERITE_SWORD(false, 2031, 1),
    NETHERITE_HOE(false, 2031, 1),
    NETHERITE_SHOVEL(false, 2031, 1),
    NETHERITE_PICKAXE(false, 2031, 1),
    OAK_LOG(true, 0, 64),
    OAK_LEAVES(true, 0, 64),
    SPRUCE_LOG(true, 0, 64),
    SPRUCE_LEAVES(true, 0, 64),
    BIRCH_LOG(true, 0, 64),
    BIRCH_LEAVES(true, 0, 64),
    JUNGLE_LOG(true, 0, 64),
    JUNGLE_LEAVES(true, 0, 64),
    ACACIA_LOG(true, 0, 64),
    ACACIA_LEAVES(true, 0, 64),
    DARK_OAK_LOG(true, 0, 64),
    DARK_OAK_LEAVES(true, 0, 64),
    CRIMSON_STEM(true, 0, 64),
    WARPED_STEM(true, 0, 64),
    NETHER_WART_BLOCK(true, 0, 64),
    WARPED_WART_BLOCK(true, 0, 64),
    TRIDENT(false, 250, 1),
    SPLASH_POTION(false, 0, 1),
    SNOWBALL(false, 0, 16),
    EXPERIENCE_BOTTLE(false, 0, 64),
    ENDER_PEARL(false, 0, 16),
    EGG(false, 0, 16),
    ACACIA_STAIRS(true, 0, 64),
    ANDESITE_STAIRS(true, 0, 64),
    BIRCH_STAIRS(true, 0, 64),
    BLACKSTONE_STAIRS(true, 0, 64),
    BRICK_STAIRS(true, 0, 64),
    COBBLESTONE_STAIRS(true, 0, 64),
    CRIMSON_STAIRS(true, 0, 64),
    DARK_OAK_STAIRS(true, 0, 64),
    DARK_PRISMARINE_STAIRS(true, 0, 64),
    DIORITE_STAIRS(true, 0, 64),
    END_STONE_BRICK_STAIRS(true, 0, 64),
    GRANITE_STAIRS(true, 0, 64),
    JUNGLE_STAIRS(true, 0, 64),
    MOSSY_COBBLESTONE_STAIRS(true, 0, 64),
    MOSSY_STONE_BRICK_STAIRS(true, 0, 64),
    NETHER_BRICK_STAIRS(true, 0, 64),
    OAK_STAIRS(true, 0, 64),
    POLISHED_ANDESITE_STAIRS(true, 0, 64),
    POLISHED_BLACKSTONE_BRICK_STAIRS(true, 0, 64),
    POLISHED_BLACKSTONE_STAIRS(true, 0, 64),
    POLISHED_DIORITE_STAIRS(true, 0, 64),
    POLISHED_GRANITE_STAIRS(true, 0, 64),
    PRISMARINE_BRICK_STAIRS(true, 0, 64),
    PRISMARINE_STAIRS(true, 0, 64),
    PURPUR_STAIRS(true, 0, 64),
    QUARTZ_STAIRS(true, 0, 64),
    RED_NETHER_BRICK_STAIRS(true, 0, 64),
    RED_SANDSTONE_STAIRS(true, 0, 64),
    SANDSTONE_STAIRS(true, 0, 64),
    SMOOTH_QUARTZ_STAIRS(true, 0, 64),
    SMOOTH_RED_SANDSTONE_STAIRS(true, 0, 64),
    SMOOTH_SANDSTONE_STAIRS(true, 0, 64),
    SPRUCE_STAIRS(true, 0, 64),
    STONE_BRICK_STAIRS(true, 0, 64),
    STONE_STAIRS(true, 0, 64),
    WARPED_STAIRS(true, 0, 64),
    ACACIA_FENCE(true, 0, 64),
    BIRCH_FENCE(true, 0, 64),
    CRIMSON_FENCE(true, 0, 64),
    DARK_OAK_FENCE(true, 0, 64),
    JUNGLE_FENCE(true, 0, 64),
    MOVING_PISTON(true, 0, 64),
    NETHER_BRICK_FENCE(true, 0, 64),
    OAK_FENCE(true, 0, 64),
    PUMPKIN(true, 0, 64),
    REDSTONE_ORE(true, 0, 64),
    REDSTONE_WIRE(true, 0, 64),
    SPRUCE_FENCE(true, 0, 64),
    WARPED_FENCE(true, 0, 64),
    CHEST(true, 0, 64),
    OAK_DOOR(true, 0, 64),
    LEVER(true, 0, 64),
    SEA_LANTERN(true, 0, 64),
    GOLD_BLOCK(true, 0, 64),
    CLAY(true, 0, 64),
    PACKED_ICE(true, 0, 64),
    BONE_BLOCK(true, 0, 64),
    IRON_BLOCK(true, 0, 64),
    SOUL_SAND(true, 0, 64),
    EMERALD_BLOCK(true, 0, 64),
    HAY_BLOCK(true, 0, 64),
    GLOWSTONE(true, 0, 64),
    OBSIDIAN(true, 0, 64),
    COBBLESTONE(true, 0, 64),
    BRICKS(true, 0, 64),
    DIAMOND(false, 0, 64),
    EMERALD(false, 0, 64),
    COAL(false, 0, 64),
    IRON_INGOT(false, 0, 64);

    /** The blocks a right click does something on, such as containers, doors, stairs and fences. */
    private static final java.util.Set<String> INTERACTABLE = java.util.Set.of(
            "ACACIA_STAIRS", "ANDESITE_STAIRS", "BIRCH_STAIRS", "BLACKSTONE_STAIRS", "BRICK_STAIRS",
            "COBBLESTONE_STAIRS", "CRIMSON_STAIRS", "DARK_OAK_STAIRS", "DARK_PRISMARINE_STAIRS",
            "DIORITE_STAIRS", "END_STONE_BRICK_STAIRS", "GRANITE_STAIRS", "JUNGLE_STAIRS",
            "MOSSY_COBBLESTONE_STAIRS", "MOSSY_STONE_BRICK_STAIRS", "NETHER_BRICK_STAIRS", "OAK_STAIRS",
            "POLISHED_ANDESITE_STAIRS", "POLISHED_BLACKSTONE_BRICK_STAIRS", "POLISHED_BLACKSTONE_STAIRS",
            "POLISHED_DIORITE_STAIRS", "POLISHED_GRANITE_STAIRS", "PRISMARINE_BRICK_STAIRS",
            "PRISMARINE_STAIRS", "PURPUR_STAIRS", "QUARTZ_STAIRS", "RED_NETHER_BRICK_STAIRS",
            "RED_SANDSTONE_STAIRS", "SANDSTONE_STAIRS", "SMOOTH_QUARTZ_STAIRS", "SMOOTH_RED_SANDSTONE_STAIRS",
            "SMOOTH_SANDSTONE_STAIRS", "SPRUCE_STAIRS", "STONE_BRICK_STAIRS", "STONE_STAIRS", "WARPED_STAIRS",
            "ACACIA_FENCE", "BIRCH_FENCE", "CRIMSON_FENCE", "DARK_OAK_FENCE", "JUNGLE_FENCE", "MOVING_PISTON",
            "NETHER_BRICK_FENCE", "OAK_FENCE", "PUMPKIN", "REDSTONE_ORE", "REDSTONE_WIRE", "SPRUCE_FENCE",
            "WARPED_FENCE", "CHEST", "OAK_DOOR", "LEVER", "NOTE_BLOCK", "JUKEBOX", "FURNACE", "BLAST_FURNACE",
            "SMOKER", "ANVIL", "CHIPPED_ANVIL", "DAMAGED_ANVIL", "TNT");

    private final boolean block;
    private final short maxDurability;
    private final int maxStackSize;

    Material(boolean block, int maxDurability, int maxStackSize) {
        this.block = block;
        this.maxDurability = (short) maxDurability;
        this.maxStackSize = maxStackSize;
    }

    public boolean isBlock() {
        return block;
    }

    public boolean isAir() {
        return this == AIR || this == CAVE_AIR || this == VOID_AIR;
    }

    /** Blocks that entities pass through: air, fluids, fire, plants, wires and the like. */
    private static final java.util.Set<String> NOT_SOLID = java.util.Set.of(
            "AIR", "CAVE_AIR", "VOID_AIR", "WATER", "LAVA", "FIRE", "SHORT_GRASS", "TALL_GRASS", "FERN", "LARGE_FERN",
            "DEAD_BUSH", "VINE", "GLOW_LICHEN", "SUNFLOWER", "LILAC", "ROSE_BUSH", "PEONY", "HANGING_ROOTS",
            "PITCHER_PLANT", "SEAGRASS", "TRIPWIRE", "REDSTONE_WIRE", "LEVER");

    /** Blocks that fire burns: wood, leaves, plants, hay and TNT. */
    private static final java.util.Set<String> FLAMMABLE = java.util.Set.of(
            "OAK_LOG", "OAK_LEAVES", "SPRUCE_LOG", "SPRUCE_LEAVES", "BIRCH_LOG", "BIRCH_LEAVES", "JUNGLE_LOG",
            "JUNGLE_LEAVES", "ACACIA_LOG", "ACACIA_LEAVES", "DARK_OAK_LOG", "DARK_OAK_LEAVES", "ACACIA_STAIRS",
            "BIRCH_STAIRS", "DARK_OAK_STAIRS", "JUNGLE_STAIRS", "OAK_STAIRS", "SPRUCE_STAIRS", "ACACIA_FENCE",
            "BIRCH_FENCE", "DARK_OAK_FENCE", "JUNGLE_FENCE", "OAK_FENCE", "SPRUCE_FENCE", "TNT", "HAY_BLOCK", "VINE",
            "SHORT_GRASS", "TALL_GRASS", "FERN", "LARGE_FERN", "DEAD_BUSH", "SUNFLOWER", "LILAC", "ROSE_BUSH", "PEONY",
            "GLOW_LICHEN");

    public org.bukkit.block.data.BlockData createBlockData() {
        return Bukkit.createBlockData(this);
    }

    public boolean isSolid() {
        return block && !NOT_SOLID.contains(name());
    }

    /** 0 for the blocks entities pass through (air, plants, wires and the like), 1 for the other blocks. */
    public float getHardness() {
        // Bukkit gives each block its own hardness, such as 1.5 for stone and 50 for obsidian.
        // This stub gives only 1 for solid blocks and 0 otherwise, so STONE and OBSIDIAN both read
        // 1.
        return isSolid() ? 1 : 0;
    }

    public boolean isFlammable() {
        return FLAMMABLE.contains(name());
    }

    public boolean isInteractable() {
        return INTERACTABLE.contains(name());
    }

    public short getMaxDurability() {
        return maxDurability;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
