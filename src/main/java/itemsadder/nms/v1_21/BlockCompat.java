/*
 * Adapts this server version's internal block, world and note block code to the BlockApi
 * operations by casting Bukkit wrappers (CraftBlock, CraftWorld, CraftChunk) to their internal
 * handles and reading the internal BlockState. Note block playback runs from playNoteblock through
 * playNoteblockAt and playNoteSound into buildNoteResult. The block below picks the requested
 * instrument by ordinal, and a head-type block above can override the sound. The resulting
 * NoteResult's sound, pitch and particle flag decide what is sent to the world.
 * fixAxeInstantMiningCustomBlocks edits the server's axe-mineable tag in place through reflection
 * and resends all tags to online players.
 */
package itemsadder.nms.v1_21;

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
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;

import org.bukkit.Chunk;
import org.bukkit.HeightMap;
import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.CraftChunk;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.block.CraftBlock;
import org.bukkit.craftbukkit.util.CraftMagicNumbers;
import org.jetbrains.annotations.Nullable;

@VersionedImpl(type = BlockApi.class, version = Version.v1_21)
public class BlockCompat implements BlockApi {

    @Override
    @Deprecated
    public Class getMaterialClass() {
        return MapColor.class;
    }

    @Override
    @Deprecated
    public boolean isCategory(Block block, BlockCategory category) {
        throw new RuntimeException("Not supported on 1.20");
    }

    @Override
    public boolean isRainingOn(Block block) {
        ServerLevel nmsWorld = ((CraftWorld) block.getWorld()).getHandle();
        BlockPos blockPos = new BlockPos(block.getX(), block.getY(), block.getZ());

        return nmsWorld.isRainingAt(blockPos);
    }
    @Override
    public boolean isTileEntity(Material material){
        // Checks only the block type: the type counts as a tile entity when its internal block
        // implements EntityBlock, so no world lookup is needed.
        return CraftMagicNumbers.getBlock(material) instanceof EntityBlock;
    }
    @Override
    public boolean isTileEntity(Block block) {
        ServerLevel nmsWorld = ((CraftWorld) block.getWorld()).getHandle();
        BlockPos blockPos = new BlockPos(block.getX(), block.getY(), block.getZ());

        // Chunk coordinates are block coordinates shifted right by 4, which floors for negatives,
        // e.g. x = -1 gives chunk -1 and x = 37 gives chunk 2. The state is then read from that
        // chunk instead of from the Bukkit block.
        ChunkAccess chunkAccess = nmsWorld.getChunk(block.getX() >> 4, block.getZ() >> 4);
        BlockState blockState = chunkAccess.getBlockState(blockPos);

        return blockState.getBlock() instanceof EntityBlock;
    }

    @Override
    public boolean isReplaceable(Block block) {
        // Uses the internal state's replaceable flag, so the answer follows the server's own rules
        // for that state.
        return ((CraftBlock) block).getNMS().canBeReplaced();
    }

    @Override
    public boolean isLiquid(Block block) {
        return ((CraftBlock) block).getNMS().liquid();
    }

    @Override
    public boolean isOnAir(Block block) {
        // Tests the block directly below the given one, not the block itself.
        return ((CraftBlock) block.getRelative(BlockFace.DOWN)).getNMS().isAir();
    }

    @Override
    public int getHighestBlockYAt(Chunk chunk, int x, int z, HeightMap heightMap) {
        // Takes the chunk handle at FULL status and reads the heightmap converted by
        // toHeightmapType. Callers such as TreeGeneratorImpl pass chunk-local x and z in 0..15.
        return ((CraftChunk) chunk).getHandle(ChunkStatus.FULL).getHeight(toHeightmapType(heightMap), x, z);
    }

    /**
     * Maps each Bukkit HeightMap constant one-to-one onto the internal heightmap type of the same
     * name. Any other constant throws EnumConstantNotPresentException naming it, so an unmapped
     * value fails instead of reading the wrong heightmap.
     */
    public Heightmap.Types toHeightmapType(HeightMap heightMap) {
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

    /**
     * Builds no lookup data; getInternalId fills its cache on demand instead.
     */
    @Override
    public void initLookup(BlockUtil blockUtil) {
    }

    @Override
    public int getInternalId(Material material) {
        // Lazy cache: the first call for a material looks up the registry id of its item and
        // stores it, and later calls return the stored id without touching the registry.
        Integer id = materialIds.get(material);
        if (id == null) {
            id = Item.getId(CraftMagicNumbers.getItem(material));
            materialIds.put(material, id);
        }
        return id;
    }


    @Override
    public Instrument getInstrumentByBlockType(Block block) {
        // The instrument comes from the block's own state (the sound it would give a note block
        // placed on it), not from any note block setting.
        net.minecraft.world.level.block.state.BlockState blockState = ((CraftBlock) block).getNMS();

        // Relies on the NoteBlockInstrument ordinal matching the ids getInstrument expects.
        return BlockUtil.getInstrument((byte) blockState.instrument().ordinal());
    }

    @Override
    @Nullable
    public NoteResult playNoteblock(Block noteblock) {
        // Plays with the note block's current state, letting the block beneath choose the
        // instrument through playNoteblockAt.
        net.minecraft.world.level.block.state.BlockState blockState = ((CraftBlock) noteblock).getNMS();
        ServerLevel nmsWorld = ((CraftWorld) noteblock.getWorld()).getHandle();
        BlockPos blockPos = new BlockPos(noteblock.getX(), noteblock.getY(), noteblock.getZ());

        return playNoteblockAt(blockState, nmsWorld, blockPos);
    }

    @Override
    @Nullable
    public NoteResult playNoteblock(Block noteblock, byte noteId) {
        net.minecraft.world.level.block.state.BlockState blockState = ((CraftBlock) noteblock).getNMS();
        ServerLevel nmsWorld = ((CraftWorld) noteblock.getWorld()).getHandle();
        BlockPos blockPos = new BlockPos(noteblock.getX(), noteblock.getY(), noteblock.getZ());

        return playNoteSound(noteId, blockState, nmsWorld, blockPos);
    }

    @Override
    public Instrument getInstrumentForNoteblock(Block noteblock) {
        net.minecraft.world.level.block.state.BlockState blockState = ((CraftBlock) noteblock).getNMS();
        ServerLevel nmsWorld = ((CraftWorld) noteblock.getWorld()).getHandle();
        BlockPos blockPos = new BlockPos(noteblock.getX(), noteblock.getY(), noteblock.getZ());

        // Builds the result without playing anything, using the same below/above rules as
        // playback. A null result falls back to PIANO.
        NoteResult noteResult = buildNoteResult((byte) nmsWorld.getBlockState(blockPos.below()).instrument().ordinal(), blockState, nmsWorld, blockPos);

        if (noteResult == null) {
            return Instrument.PIANO;
        }

        return noteResult.instrument;
    }

    /**
     * Fourteen plant types treated as replaceable; the same set appears as internal blocks in
     * TreeGeneratorImpl.
     */
    List<Material> replaceablePlants = Arrays.asList(Material.SHORT_GRASS, Material.FERN, Material.DEAD_BUSH, Material.VINE, Material.GLOW_LICHEN, Material.SUNFLOWER, Material.LILAC, Material.ROSE_BUSH, Material.PEONY, Material.TALL_GRASS, Material.LARGE_FERN, Material.HANGING_ROOTS, Material.PITCHER_PLANT, Material.SEAGRASS);

    @Override
    public boolean isReplaceablePlant(Material material) {
        return replaceablePlants.contains(material);
    }

    @Nullable
    public NoteResult playNoteblockAt(net.minecraft.world.level.block.state.BlockState noteblockState, ServerLevel nmsWorld, BlockPos noteBlockPos) {
        // As in vanilla play, the block under the note block selects the instrument, and its
        // ordinal becomes instrumentSetterId.
        return playNoteSound((byte) nmsWorld.getBlockState(noteBlockPos.below()).instrument().ordinal(), noteblockState, nmsWorld, noteBlockPos);
    }

    public NoteResult playNoteSound(byte instrumentSetterId, net.minecraft.world.level.block.state.BlockState noteBlockState, ServerLevel nmsWorld, BlockPos noteBlockPos) {
        NoteResult result = buildNoteResult(instrumentSetterId, noteBlockState, nmsWorld, noteBlockPos);
        // playParticles is set only when no instrument above the block overrides the sound, so
        // head-driven notes play without particles.
        if (result.playParticles) {

            // The particle spawns 1.2 blocks up at the block centre, with the note scaled by 1/24
            // into 0.0..1.0 as the last argument, e.g. note 12 gives 0.5.
            nmsWorld.sendParticles(ParticleTypes.NOTE, (double) noteBlockPos.getX() + 0.5D, (double) noteBlockPos.getY() + 1.2D, (double) noteBlockPos.getZ() + 0.5D, 1, 0.0D, 0.0D, 0.0D, (double) result.note / 24.0D);
        }
        // Played at the block centre in the RECORDS category at volume 3, with the result's pitch
        // and a seed from the world random. The null first argument means no player is left out of
        // hearing it.
        nmsWorld.playSeededSound(null, (double) noteBlockPos.getX() + 0.5d, (double) noteBlockPos.getY() + 0.5d, (double) noteBlockPos.getZ() + 0.5d, (Holder<SoundEvent>) result.sound, SoundSource.RECORDS, 3.0F, result.pitch, nmsWorld.random.nextLong());
        return result;
    }

    public NoteResult buildNoteResult(byte instrumentSetterId, net.minecraft.world.level.block.state.BlockState noteBlockState, Level nmsWorld, BlockPos noteBlockPos) {
        // The block above can replace the sound, for example a head on top of the note block.
        NoteBlockInstrument aboveInstrument = nmsWorld.getBlockState(noteBlockPos.above()).instrument();

        // instrumentSetterId indexes NoteBlockInstrument.values() directly, so it must lie between
        // 0 and the number of instruments minus one.
        NoteBlockInstrument requestedInstrument = NoteBlockInstrument.values()[instrumentSetterId];

        int noteLevel = noteBlockState.getValue(NoteBlock.NOTE);
        // Tunability is judged on the requested (below) instrument even when the block above
        // supplies the sound. A tunable one maps note 0..24 to the vanilla pitch curve, e.g. note
        // 12 gives 1.0. Otherwise the pitch stays 1.
        float pitch = requestedInstrument.isTunable() ? NoteBlock.getPitchFromNote(noteLevel) : 1f;
        NoteResult noteResult = new NoteResult();
        noteResult.note = (byte) noteLevel;
        noteResult.pitch = pitch;

        Holder<SoundEvent> playSound;
        // An instrument that works above the note block takes over both sound and reported
        // instrument, whatever stands below.
        if (aboveInstrument.worksAboveNoteBlock()) {
            ResourceLocation customSound = getCustomNoteSound(nmsWorld, noteBlockPos);

            // A skull's own note sound is used only when the above instrument allows custom sounds
            // and the skull entity returns one; the id is also kept as text in the result.
            if (aboveInstrument.hasCustomSound() && customSound != null) {
                playSound = Holder.direct(SoundEvent.createVariableRangeEvent(customSound));
                noteResult.customSound = customSound.toString();
            } else {
                playSound = aboveInstrument.getSoundEvent();
            }
            noteResult.instrument = BlockUtil.getInstrument((byte) aboveInstrument.ordinal());
        } else {
            playSound = requestedInstrument.getSoundEvent();
            noteResult.instrument = BlockUtil.getInstrument((byte) requestedInstrument.ordinal());
            noteResult.playParticles = true;
        }
        noteResult.sound = playSound;

        return noteResult;
    }

    @Nullable
    private static ResourceLocation getCustomNoteSound(Level nmsWorld, BlockPos noteBlockPos) {
        ResourceLocation customSound = null;
        if (nmsWorld.getBlockEntity(noteBlockPos.above()) instanceof SkullBlockEntity skullBlockEntity) {
            customSound = skullBlockEntity.getNoteBlockSound();
        }
        return customSound;
    }


    @Override
    public void fixAxeInstantMiningCustomBlocks() {
        MinecraftServer server = MinecraftServer.getServer();
        PlayerList playerList = server.getPlayerList();

        // BlockTags.MINEABLE_WITH_AXE => net.minecraft.world.level.block.Block
        HolderSet.Named<net.minecraft.world.level.block.Block> blocks = server.registries().compositeAccess().registry(BlockTags.MINEABLE_WITH_AXE.registry()).get().getTag(BlockTags.MINEABLE_WITH_AXE).get();
        // Reads the first List-typed field of the named tag holder set by reflection; the direct
        // Optional get calls above throw if the axe tag or its registry is absent.
        List<Holder<net.minecraft.world.level.block.Block>> axeBlocks = ReflectionUtil.getFieldValue(HolderSet.Named.class, List.class, blocks, 0);

        // Edits a copy and then writes it back, so the tag object itself keeps its identity and
        // every reference to it sees the shorter list.
        List<Holder<net.minecraft.world.level.block.Block>> clean = new ArrayList<>(axeBlocks);

        // Removes the five block types (chorus plant, note block and the three mushroom blocks)
        // from the axe-mineable tag on the server side.
        clean.removeIf(holder ->
                holder.value().equals(Blocks.CHORUS_PLANT)
                        || holder.value().equals(Blocks.NOTE_BLOCK)
                        || holder.value().equals(Blocks.BROWN_MUSHROOM_BLOCK)
                        || holder.value().equals(Blocks.RED_MUSHROOM_BLOCK)
                        || holder.value().equals(Blocks.MUSHROOM_STEM)
        );
        try {
            ReflectionUtil.setFieldValue(HolderSet.Named.class, List.class, blocks, clean);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

        // Clients keep their own tag copy, so after the server tag changes one serialized tag
        // packet is built and sent to each online player. Nothing is built when nobody is online.
        if (!playerList.players.isEmpty()) {
            final ClientboundUpdateTagsPacket clientboundPacket = new ClientboundUpdateTagsPacket(TagNetworkSerialization.serializeTagsToNetwork(server.registries()));
            for (ServerPlayer serverPlayer : playerList.players) {
                serverPlayer.connection.send(clientboundPacket);
            }
        }
    }


}
