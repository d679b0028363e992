/*
 * Implements the plugin's block query interface for 1.20.6 by unwrapping Bukkit blocks, worlds and
 * chunks into server objects. Note block playback runs from playNoteblock through playNoteblockAt,
 * which reads the instrument from the block below, into playNoteblockEffects. That method gets a
 * NoteResult from createNoteSound and then sends the particle and sound. A block in the
 * aboveInstrument position whose instrument works above note blocks takes over the sound and
 * disables particles. fixAxeInstantMiningCustomBlocks rewrites the server's axe-mineable block tag
 * through reflection and resends the tags to online players so that clients see the same change.
 */
package compat.nms.v1_20_6;

import app.api.BlockApi;
import app.api.BlockCategory;
import app.api.BlockUtil;
import app.api.NoteResult;
import app.api.ReflectionUtil;
import app.api.VersionedImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.common.ClientboundUpdateTagsPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagNetworkSerialization;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.NoteBlock;
import net.minecraft.world.level.block.entity.SkullBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;

import org.bukkit.Chunk;
import org.bukkit.HeightMap;
import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_20_R4.CraftChunk;
import org.bukkit.craftbukkit.v1_20_R4.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R4.block.CraftBlock;
import org.bukkit.craftbukkit.v1_20_R4.util.CraftMagicNumbers;
import org.jetbrains.annotations.Nullable;

@VersionedImpl(type = BlockApi.class, version = Version.v1_20_6)
public class NoteBlockBridge implements BlockApi {

    @Override
    @Deprecated
    public Class getMaterialClass() {
        // Map colours are returned here as the material class.
        return MapColor.class;
    }


    @Override
    @Deprecated
    public boolean isCategory(Block block, BlockCategory category) {
        // Always throws, so callers must not use category checks on this version.
        throw new RuntimeException("Not supported on 1.20");
    }

    @Override
    public boolean isRainingOn(Block block) {
        return ((CraftWorld) block.getWorld()).getHandle().isRainingAt(new BlockPos(block.getX(), block.getY(), block.getZ()));
    }

    @Override
    public boolean isTileEntity(Material material) {
        // True when the material's block type has a block entity; this is a type-level check that
        // needs no placed block.
        return CraftMagicNumbers.getBlock(material) instanceof EntityBlock;
    }

    @Override
    public boolean isTileEntity(Block block) {
        ServerLevel level = ((CraftWorld) block.getWorld()).getHandle();
        // The shift turns block coordinates into chunk coordinates and rounds toward negative
        // infinity; for example, x = 37 gives chunk 2 and x = -1 gives chunk -1.
        return level.getChunk(block.getX() >> 4, block.getZ() >> 4).getBlockState(new BlockPos(block.getX(), block.getY(), block.getZ())).getBlock() instanceof EntityBlock;
    }

    @Override
    public boolean isReplaceable(Block block) {
        return  ((CraftBlock) block).getNMS().canBeReplaced();
    }

    @Override
    public boolean isLiquid(Block block) {
        return  ((CraftBlock) block).getNMS().liquid();
    }

    @Override
    public boolean isOnAir(Block block) {
        // Looks at the block directly below, not at the given block.
        return  ((CraftBlock) block.getRelative(BlockFace.DOWN)).getNMS().isAir();
    }


    @Override
    public int getHighestBlockYAt(Chunk chunk, int x, int z, HeightMap heightmap) {
        return getLevelChunk(chunk).getHeight(toNmsHeightmap(heightmap), x, z);
    }

    public static LevelChunk getLevelChunk(org.bukkit.Chunk chunk) {
        CraftChunk craftChunk = (CraftChunk) chunk;
        return (LevelChunk) craftChunk.getHandle(ChunkStatus.FULL);
    }

    public Heightmap.Types toNmsHeightmap(HeightMap heightMap) {
        // Maps the heightmap types one to one; any other constant reaches the default branch and
        // throws.
        return switch (heightMap) {
            case MOTION_BLOCKING -> Heightmap.Types.MOTION_BLOCKING;
            case MOTION_BLOCKING_NO_LEAVES -> Heightmap.Types.MOTION_BLOCKING_NO_LEAVES;
            case OCEAN_FLOOR -> Heightmap.Types.OCEAN_FLOOR;
            case OCEAN_FLOOR_WG -> Heightmap.Types.OCEAN_FLOOR_WG;
            case WORLD_SURFACE -> Heightmap.Types.WORLD_SURFACE;
            case WORLD_SURFACE_WG -> Heightmap.Types.WORLD_SURFACE_WG;
            default -> throw new EnumConstantNotPresentException(Heightmap.Types.class, heightMap.name());
        };
    }

    @Override
    public void initLookup(BlockUtil blockUtil) {
    }

    @Override
    public int getInternalId(Material type) {
        // Item ids are looked up once per material and kept in materialIds, so later calls skip
        // the registry.
        var found = materialIds.get(type);
        if (found == null) {
            found = Item.getId(CraftMagicNumbers.getItem(type));
            materialIds.put(type, found);
        }
        return found;
    }

    @Override
    public Instrument getInstrumentByBlockType(Block block) {
        // Relies on the NMS instrument ordinal lining up with the byte index that
        // BlockUtil.getInstrument expects.
        return BlockUtil.getInstrument((byte) ((CraftBlock) block).getNMS().instrument().ordinal());
    }

    @Override
    @Nullable
    public NoteResult playNoteblock(Block block) {
        // Uses the block's current state and position, so the note property and the surrounding
        // blocks decide the result.
        return playNoteblockAt(((CraftBlock) block).getNMS(), ((CraftWorld) block.getWorld()).getHandle(), new BlockPos(block.getX(), block.getY(), block.getZ()));
    }


    @Override
    @Nullable
    public NoteResult playNoteblock(Block block, byte instrumentIndex) {
        // Skips reading the block below and uses the given instrument index directly.
        return playNoteblockEffects(instrumentIndex, ((CraftBlock) block).getNMS(), ((CraftWorld) block.getWorld()).getHandle(), new BlockPos(block.getX(), block.getY(), block.getZ()));
    }

    @Override
    public Instrument getInstrumentForNoteblock(Block block) {
        var state = ((CraftBlock) block).getNMS();
        var level = ((CraftWorld) block.getWorld()).getHandle();
        var pos = new BlockPos(block.getX(), block.getY(), block.getZ());

        var belowState = level.getBlockState(pos.below());
        var result = createNoteSound((byte) belowState.instrument().ordinal(), state, level, pos);
        // Builds the same result as playing the block but sends no sound or particles, and answers
        // piano when no result is produced.
        return result == null ? Instrument.PIANO : result.instrument;
    }


    /**
     * A fixed list checked by linear search; a material missing from it counts as not replaceable.
     */
    List<Material> replaceablePlants = Arrays.asList(Material.SHORT_GRASS, Material.FERN, Material.DEAD_BUSH, Material.VINE, Material.GLOW_LICHEN, Material.SUNFLOWER, Material.LILAC, Material.ROSE_BUSH, Material.PEONY, Material.TALL_GRASS, Material.LARGE_FERN, Material.HANGING_ROOTS, Material.PITCHER_PLANT, Material.SEAGRASS);

    @Override
    public boolean isReplaceablePlant(Material material) {
        return replaceablePlants.contains(material);
    }

    /**
     * The instrument index comes from the block below the note block, read through its
     * instrument() ordinal.
     */
    @Nullable
    public NoteResult playNoteblockAt(BlockState state, ServerLevel level, BlockPos pos) {
        BlockState noteblockDownState = level.getBlockState(pos.below());
        var index = (byte) noteblockDownState.instrument().ordinal();
        return playNoteblockEffects(index, state, level, pos);
    }

    /**
     * The particle's last argument is note / 24, which picks the note particle colour; for
     * example, note 12 gives 0.5. The sound plays at the block's centre with volume 3 and a random
     * seed.
     */
    public NoteResult playNoteblockEffects(byte index, BlockState state, ServerLevel level, BlockPos pos) {
        NoteResult result = createNoteSound(index, state, level, pos);
        if (result.playParticles) {
            level.sendParticles(ParticleTypes.NOTE, pos.getX() + 0.5D, pos.getY() + 1.2D, pos.getZ() + 0.5D, 1,0.0D, 0.0D, 0.0D, result.note / 24.0D);
        }
        level.playSeededSound(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, (Holder<SoundEvent>) result.sound, SoundSource.RECORDS, 3.0F, result.pitch, level.random.nextLong());
        return result;
    }

    public NoteResult createNoteSound(byte index, BlockState state, Level level, BlockPos pos) {

        NoteBlockInstrument aboveInstrument = level.getBlockState(pos.c()).instrument();
        // The index must be a valid NoteBlockInstrument ordinal, or the array lookup throws.
        NoteBlockInstrument wantedInstrument = NoteBlockInstrument.values()[index];
        int note = state.getValue(NoteBlock.NOTE);
        // Tunable instruments follow the note: note 12 gives pitch 1.0 and note 0 gives 0.5.
        // Instruments that cannot be tuned always use 1.0.
        float pitch = wantedInstrument.isTunable() ? NoteBlock.getPitchFromNote(note) : 1F;
        Holder<SoundEvent> sound;
        boolean playParticles;
        NoteResult noteResult = new NoteResult();

            // An instrument that works above note blocks overrides the one from the block below,
            // and its sound plays without note particles.
            if (aboveInstrument.worksAboveNoteBlock()) {
                var skullSound = getSkullNoteSound(level, pos);
                // The skull's own sound is used only when the instrument allows a custom sound and
                // the skull supplies one; otherwise the instrument's default sound is used.
                if (aboveInstrument.hasCustomSound() && skullSound != null) {
                    sound = Holder.direct(SoundEvent.createVariableRangeEvent(skullSound));
                    noteResult.customSound = skullSound.toString();
                } else {
                    sound = aboveInstrument.getSoundEvent();
                }
                playParticles = false;
                noteResult.instrument = BlockUtil.getInstrument((byte) aboveInstrument.ordinal());
            } else {
                sound = wantedInstrument.getSoundEvent();
                noteResult.instrument = BlockUtil.getInstrument((byte) wantedInstrument.ordinal());
                playParticles = true;
            }

        noteResult.sound = sound;
        noteResult.pitch = pitch;
        // NOTE ranges from 0 to 24, so the byte cast keeps the value.
        noteResult.note = (byte) note;
        noteResult.playParticles = playParticles;



        return noteResult;
    }

    @Nullable
    private static ResourceLocation getSkullNoteSound(Level world, BlockPos pos) {
        // Yields null whenever the block entity at pos.c() is not a skull.
        return world.getBlockEntity(pos.c()) instanceof SkullBlockEntity skull ? skull.getNoteBlockSound() : null;
    }



    @Override
    public void fixAxeInstantMiningCustomBlocks() {
        MinecraftServer server = MinecraftServer.getServer();
        PlayerList playerList = server.getPlayerList();

        // Both Optional.get() calls throw if the registry or the axe tag is absent.
        Registry<net.minecraft.world.level.block.Block> registry = server.registries().compositeAccess().registry(BlockTags.MINEABLE_WITH_AXE.registry()).get();
        var tag = registry.getTag(BlockTags.MINEABLE_WITH_AXE).get();

        // Take these blocks out of the axe tag and resend the tags to online players
        List<Holder<net.minecraft.world.level.block.Block>> contents = ReflectionUtil.getFieldValue(HolderSet.Named.class, List.class, tag, 0);
        // The reflected list is edited through a copy, which then replaces the tag's contents as a
        // whole.
        var copyList = new ArrayList<>(contents);

        // These five blocks are removed from the axe tag, and the tag is rewritten through
        // reflection.
        copyList.removeIf(block -> block.value().equals(Blocks.CHORUS_PLANT) || block.value().equals(Blocks.NOTE_BLOCK) || block.value().equals(Blocks.BROWN_MUSHROOM_BLOCK) || block.value().equals(Blocks.RED_MUSHROOM_BLOCK) || block.value().equals(Blocks.MUSHROOM_STEM));

        try {
           // Writes the copy into the tag's List field; an access failure is rethrown unchecked.
           ReflectionUtil.setFieldValue(HolderSet.Named.class, List.class, tag, copyList);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

        // One packet is built from all current registries and sent to every online player; when no
        // player is online, nothing is sent.
        if (!playerList.players.isEmpty()) {
            ClientboundUpdateTagsPacket packet = new ClientboundUpdateTagsPacket(TagNetworkSerialization.serializeTagsToNetwork(server.registries()));
            for (ServerPlayer player : playerList.players) {
                player.connection.send(packet);
            }
        }
    }



}
