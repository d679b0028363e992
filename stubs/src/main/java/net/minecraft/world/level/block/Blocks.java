// Stand-in for the server's Blocks: the blocks by id. The blocks the plug-in names are made here with their
// properties; any other id gets a plain block the first time it is asked for.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class Blocks {
    private static final Map<String, Block> BY_ID = new HashMap<>();
    private static final Set<String> REPLACEABLE_PLANTS = Set.of("short_grass", "fern", "dead_bush", "vine", "glow_lichen",
            "tall_grass", "large_fern", "seagrass", "hanging_roots");

    public static final Block AIR = register(new Block("air", SoundType.STONE));
    public static final Block CAVE_AIR = register(new Block("cave_air", SoundType.STONE));
    public static final Block VOID_AIR = register(new Block("void_air", SoundType.STONE));
    public static final Block NOTE_BLOCK = register(new NoteBlock());
    public static final Block CHORUS_PLANT = register(new Block("chorus_plant", SoundType.WOOD,
            BooleanProperty.create("down"), BooleanProperty.create("east"), BooleanProperty.create("north"),
            BooleanProperty.create("south"), BooleanProperty.create("up"), BooleanProperty.create("west")));
    public static final Block BROWN_MUSHROOM_BLOCK = register(new Block("brown_mushroom_block", SoundType.WOOD));
    public static final Block RED_MUSHROOM_BLOCK = register(new Block("red_mushroom_block", SoundType.WOOD));
    public static final Block MUSHROOM_STEM = register(new Block("mushroom_stem", SoundType.WOOD));
    public static final Block LIGHT = register(new LightBlock());
    public static final Block OBSERVER = register(new ObserverBlock());
    public static final Block SPAWNER = register(new BaseEntityBlock("spawner"));
    public static final Block PLAYER_HEAD = register(new BaseEntityBlock("player_head"));
    public static final Block WATER = register(new LiquidBlock("water", 5));
    public static final Block LAVA = register(new LiquidBlock("lava", 30));
    public static final Block FIRE = register(new FireBlock());
    public static final Block GRASS_BLOCK = byId("grass_block");
    public static final Block SHORT_GRASS = byId("short_grass");
    public static final Block FERN = byId("fern");
    public static final Block DEAD_BUSH = byId("dead_bush");
    public static final Block VINE = byId("vine");
    public static final Block GLOW_LICHEN = byId("glow_lichen");
    public static final Block SUNFLOWER = byId("sunflower");
    public static final Block LILAC = byId("lilac");
    public static final Block ROSE_BUSH = byId("rose_bush");
    public static final Block PEONY = byId("peony");
    public static final Block TALL_GRASS = byId("tall_grass");
    public static final Block LARGE_FERN = byId("large_fern");
    public static final Block HANGING_ROOTS = byId("hanging_roots");
    public static final Block PITCHER_PLANT = byId("pitcher_plant");
    public static final Block SEAGRASS = byId("seagrass");

    private Blocks() {}

    private static Block register(Block block) {
        BY_ID.put(block.getId(), block);
        return block;
    }

    public static synchronized Block byId(String id) {
        // An unknown id gets a new stone-sounding block with no properties here, so grass, vines
        // and tall plants lack their properties; the server's registry gives air.
        return BY_ID.computeIfAbsent(id, name -> new Block(name, SoundType.STONE));
    }

    public static boolean isReplaceablePlant(Block block) {
        return REPLACEABLE_PLANTS.contains(block.getId());
    }

    /** The instrument a note block plays above the block: stone a bass drum, a head its own, else the harp. */
    public static NoteBlockInstrument instrumentOf(Block block) {
        if (block == PLAYER_HEAD) return NoteBlockInstrument.CUSTOM_HEAD;
        // Only stone gives the bass drum here; on the server wood gives the bass, sand the snare,
        // glass the hat, and other mob heads their own.
        return block.getId().equals("stone") ? NoteBlockInstrument.BASEDRUM : NoteBlockInstrument.HARP;
    }
}
