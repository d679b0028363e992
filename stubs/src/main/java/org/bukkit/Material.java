// Stand-in for the Bukkit API's Material: the constants the plug-in and its item config name, with their
// block flag, durability and stack size.
package org.bukkit;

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
    COOKED_BEEF(false, 0, 64);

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
