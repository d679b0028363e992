/*
 * Answers block questions through the server's internal block layer and replays note block
 * behaviour on demand. Playing runs from playNoteblock to playNoteblockAt or playNoteblockSound.
 * That calls buildNoteSound, which picks instrument, pitch and sound from the block below, the
 * note block's NOTE property and the block above, and the note particle and sound are then sent
 * into the world. Instruments pass between methods as byte ordinals of NoteBlockInstrument, which
 * BlockUtil.getInstrument turns into Bukkit instruments. A separate method edits the axe-mineable
 * block tag on the running server and resends tags to online players.
 */
package adapter.nms.v1_21_1;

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
import org.bukkit.craftbukkit.CraftChunk;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.block.CraftBlock;
import org.bukkit.craftbukkit.util.CraftMagicNumbers;
import org.jetbrains.annotations.Nullable;

@VersionedImpl(type = BlockApi.class, version = Version.v1_21_1)
public class NoteBlockNms implements BlockApi
{

    @Override
    @Deprecated
    public Class<MapColor> getMaterialClass() { return MapColor.class; }
    /**
     * Always throws, whatever block or category is passed.
     */
    @Override
    @Deprecated
    public boolean isCategory(Block block, BlockCategory category) { throw new RuntimeException("Not supported on 1.20"); }

    @Override
    public boolean isRainingOn(Block block)
    {
        CraftWorld craftWorld = (CraftWorld) block.getWorld();
        ServerLevel serverLevel = craftWorld.getHandle();
        // Delegates to the internal level's rain check at the block's exact position.
        return serverLevel.isRainingAt(new net.minecraft.core.BlockPos(block.getX(), block.getY(), block.getZ()));
    }

    @Override
    public boolean isTileEntity(org.bukkit.Material bukkitMaterial)
    {
        // Material-level check: true when the material's internal block can hold a block entity,
        // regardless of any placed block.
        return CraftMagicNumbers.getBlock(bukkitMaterial) instanceof EntityBlock;
    }

    @Override
    public boolean isTileEntity(Block bukkitBlock)
    {
        CraftWorld craftWorld = (CraftWorld) bukkitBlock.getWorld();
        ServerLevel serverLevel = craftWorld.getHandle();
        BlockPos blockPos = new BlockPos(bukkitBlock.getX(), bukkitBlock.getY(), bukkitBlock.getZ());
        // Chunk coordinates come from shifting block X and Z right by four; X -1 is chunk -1 and X
        // 31 is chunk 1.
        LevelChunk chunk = serverLevel.getChunk(bukkitBlock.getX() >> 4, bukkitBlock.getZ() >> 4);
        BlockState blockState = chunk.getBlockState(blockPos);
        return blockState.getBlock() instanceof EntityBlock;
    }

    @Override
    public boolean isReplaceable(Block bukkitBlock)
    {
        // Reads the internal state through CraftBlock, so a block of any other implementation
        // fails the cast with ClassCastException.
        return ((CraftBlock)bukkitBlock).getNMS().canBeReplaced();
    }
    @Override
    public boolean isLiquid(Block bukkitBlock)
    {
        return ((CraftBlock)bukkitBlock).getNMS().liquid();
    }

    @Override
    public boolean isOnAir(Block bukkitBlock)
    {
        // Tests the block directly below, not the block itself.
        return ((CraftBlock)bukkitBlock.getRelative(BlockFace.DOWN)).getNMS().isAir();
    }

    @Override
    public int getHighestBlockYAt(Chunk chunk, int x, int z, HeightMap heightMap)
    {
        // Maps the Bukkit heightmap kind and reads that heightmap from the fully loaded chunk.
        return getLevelChunk(chunk).getHeight(toHeightmapType(heightMap), x, z);
    }

    public static LevelChunk getLevelChunk(Chunk chunk)
    {
        return (LevelChunk) ((CraftChunk)chunk).getHandle(ChunkStatus.FULL);
    }

    /**
     * Maps each Bukkit heightmap kind to the internal type of the same name; any other constant
     * throws EnumConstantNotPresentException.
     */
    public Heightmap.Types toHeightmapType(HeightMap type) {
        return switch (type) {
            case MOTION_BLOCKING -> Heightmap.Types.MOTION_BLOCKING;
            case MOTION_BLOCKING_NO_LEAVES -> Heightmap.Types.MOTION_BLOCKING_NO_LEAVES;
            case OCEAN_FLOOR -> Heightmap.Types.OCEAN_FLOOR;
            case OCEAN_FLOOR_WG -> Heightmap.Types.OCEAN_FLOOR_WG;
            case WORLD_SURFACE -> Heightmap.Types.WORLD_SURFACE;
            case WORLD_SURFACE_WG -> Heightmap.Types.WORLD_SURFACE_WG;
            default -> throw new EnumConstantNotPresentException(
                    Heightmap.Types.class, type.name());
        };
    }

    @Override
    public void initLookup(BlockUtil blockUtil)
    {

    }

    /**
     * Resolves the material's internal item id on first use and stores it in materialIds, so later
     * calls for the same material skip the registry lookup.
     */
    @Override
    public int getInternalId(Material bukkitMaterial)
    {
        Integer id = materialIds.get(bukkitMaterial);
        if(id == null)
        {
            id = Item.getId(CraftMagicNumbers.getItem(bukkitMaterial));
            materialIds.put(bukkitMaterial, id);
        }
        return id;
    }



    //Instrument and note sound similarly to NMS code to replicate the noteblock sound

    @Override
    public Instrument getInstrumentByBlockType(Block bukkitBlock)
    {
        // The instrument comes from the block's own state, not from the block below. The byte
        // ordinal is only meaningful if NoteBlockInstrument's declaration order matches what
        // BlockUtil.getInstrument expects.
        return BlockUtil.getInstrument((byte) ((CraftBlock)bukkitBlock).getNMS().instrument().ordinal());
    }



    /**
     * Uses the instrument of the block below, as a placed note block does.
     */
    @Override
    public @Nullable NoteResult playNoteblock(Block bukkitBlock)
    {
        BlockState blockState = ((CraftBlock)bukkitBlock).getNMS();
        CraftWorld craftWorld = (CraftWorld) bukkitBlock.getWorld();
        ServerLevel serverLevel = craftWorld.getHandle();
        BlockPos blockPos = new net.minecraft.core.BlockPos(bukkitBlock.getX(), bukkitBlock.getY(), bukkitBlock.getZ());

        return playNoteblockAt(blockState, serverLevel, blockPos);
    }

    /**
     * Plays with a caller-chosen instrument ordinal instead of reading the block below; an ordinal
     * outside NoteBlockInstrument's range throws in buildNoteSound.
     */
    @Override
    public @Nullable NoteResult playNoteblock(Block bukkitBlock, byte instrument)
    {
        BlockState blockState = ((CraftBlock)bukkitBlock).getNMS();
        CraftWorld craftWorld = (CraftWorld) bukkitBlock.getWorld();
        ServerLevel serverLevel = craftWorld.getHandle();
        BlockPos blockPos = new net.minecraft.core.BlockPos(bukkitBlock.getX(), bukkitBlock.getY(), bukkitBlock.getZ());
        return playNoteblockSound(instrument, blockState, serverLevel, blockPos);
    }

    /**
     * Works out which Bukkit instrument the note block here would sound with, including a head
     * placed above, without playing anything.
     */
    @Override
    public Instrument getInstrumentForNoteblock(Block bukkitBlock)
    {
        BlockState noteBlockState = ((CraftBlock)bukkitBlock).getNMS();
        CraftWorld craftWorld = (CraftWorld) bukkitBlock.getWorld();
        ServerLevel serverLevel = craftWorld.getHandle();
        BlockPos blockPos = new net.minecraft.core.BlockPos(bukkitBlock.getX(), bukkitBlock.getY(), bukkitBlock.getZ());

        BlockState blockState = serverLevel.getBlockState(blockPos.below());
        NoteBlockInstrument instrument = blockState.instrument();

        byte instrType = (byte) instrument.ordinal();

        NoteResult result = buildNoteSound(instrType, noteBlockState, serverLevel, blockPos);
        if(result == null)
            return Instrument.PIANO;

        return result.instrument;
    }

    /**
     * Plant materials reported as replaceable; the tree generator keeps the same entries as
     * internal blocks.
     */
    List<Material> plantMaterials = Arrays.asList(
            Material.SHORT_GRASS,
            Material.FERN,
            Material.DEAD_BUSH,
            Material.VINE,
            Material.GLOW_LICHEN,
            Material.SUNFLOWER,
            Material.LILAC,
            Material.ROSE_BUSH,
            Material.PEONY,
            Material.TALL_GRASS,
            Material.LARGE_FERN,
            Material.HANGING_ROOTS,
            Material.PITCHER_PLANT,
            Material.SEAGRASS
    );

    @Override
    public boolean isReplaceablePlant(Material bukkitMaterial)
    {
        return plantMaterials.contains(bukkitMaterial);
    }

    /**
     * Reads the instrument of the block below the note block and plays with its ordinal.
     */
    @Nullable
    public NoteResult playNoteblockAt(BlockState blockState, ServerLevel serverLevel, BlockPos blockPos)
    {
        BlockState belowState = serverLevel.getBlockState(blockPos.below());

        byte instrId = (byte) belowState.instrument().ordinal();
        return playNoteblockSound(instrId, blockState, serverLevel, blockPos);
    }

    /**
     * Always plays one sound, and sends one note particle only when no head above takes over the
     * instrument.
     */
    public NoteResult playNoteblockSound(byte instrument, BlockState noteBlockState, ServerLevel serverLevel, BlockPos blockPos)
    {
        NoteResult result = buildNoteSound(instrument, noteBlockState, serverLevel, blockPos);
        // For the note particle the last argument sets the colour rather than a speed; note 12
        // gives 0.5.
        if (result.playParticles)
            serverLevel.sendParticles(ParticleTypes.NOTE, blockPos.getX() + 0.5D, blockPos.getY() + 1.2D, blockPos.getZ() + 0.5D, 1, 0.0D, 0.0D, 0.0D, result.note / 24.0D);
        // The sound plays from the block's centre at volume 3.0 with a fresh seed from the level's
        // random. The cast matches the Holder that buildNoteSound stores in the result.
        serverLevel.playSeededSound(null, blockPos.getX() + 0.5D, blockPos.getY() + 0.5D, blockPos.getZ() + 0.5D, (Holder<SoundEvent>) result.sound, SoundSource.RECORDS, 3.0F, result.pitch, serverLevel.random.nextLong());
        return result;
    }

    /**
     * Builds the result without touching the world; the block above decides whether a head
     * instrument replaces the requested one.
     */
    public NoteResult buildNoteSound(byte instrument, BlockState noteBlockState, Level level, BlockPos blockPos)
    {
        BlockState blockState = level.getBlockState(blockPos.above());

        NoteBlockInstrument aboveInstrument = blockState.instrument();
        // The byte is used directly as an index into the enum's values, so it must be a valid
        // ordinal.
        NoteBlockInstrument requestedInstrument = NoteBlockInstrument.values()[instrument];

        int pitchIndex = noteBlockState.getValue(NoteBlock.NOTE);
        // Tunable instruments take their pitch from the NOTE property: note 0 gives 0.5, note 12
        // gives 1.0 and note 24 gives 2.0. All others play at 1.0.
        float pitch = requestedInstrument.isTunable() ? NoteBlock.getPitchFromNote(pitchIndex) : 1.0F;

        NoteResult noteResult = new NoteResult();
        noteResult.note = (byte) pitchIndex;
        noteResult.pitch = pitch;

        Holder<SoundEvent> sound;
        // A head above takes over. Its custom sound is used when the block entity names one and
        // the instrument allows it; otherwise the instrument's own sound plays. Particles stay off
        // in this case.
        if (aboveInstrument.worksAboveNoteBlock())
        {
            ResourceLocation resourceLocation = findSkullNoteSound(level, blockPos);
            if (aboveInstrument.hasCustomSound() && resourceLocation != null)
            {

                sound = Holder.direct(SoundEvent.createVariableRangeEvent(resourceLocation));
                noteResult.customSound = resourceLocation.toString();
            }
            else
            {
                sound = aboveInstrument.getSoundEvent();
            }

            noteResult.instrument = BlockUtil.getInstrument((byte) aboveInstrument.ordinal());
        }
        else
        {
            // Without a head above, the requested instrument plays and particles are enabled.
            sound = requestedInstrument.getSoundEvent();
            noteResult.instrument = BlockUtil.getInstrument((byte) requestedInstrument.ordinal());
            noteResult.playParticles = true;
        }

        noteResult.sound = sound;
        return noteResult;
    }

    /**
     * Returns the note sound stored on a skull block entity directly above, or null when the block
     * entity there is not a skull.
     */
    @Nullable
    private static ResourceLocation findSkullNoteSound(Level level, BlockPos blockPos)
    {
        var aboveTile = level.getBlockEntity(blockPos.above());
        return aboveTile instanceof SkullBlockEntity ? ((SkullBlockEntity)aboveTile).getNoteBlockSound() : null;
    }



    /**
     * Removes five block types from the running server's axe-mineable tag by replacing the tag's
     * backing list through reflection. The Optional get calls throw if the registry or the tag is
     * absent.
     */
    @Override
    public void fixAxeInstantMiningCustomBlocks()
    {
        MinecraftServer server = MinecraftServer.getServer();
        PlayerList playerList = server.getPlayerList();
        HolderSet.Named<net.minecraft.world.level.block.Block> axeMineableBlocks = server.registries()
                .compositeAccess()
                .registry(BlockTags.MINEABLE_WITH_AXE.registry())
                .get()
                .getTag(BlockTags.MINEABLE_WITH_AXE)
                .get();

        // Reads the first List-typed field of HolderSet.Named. The list is copied before removal,
        // and the copy is written back as a whole.
        List<Holder<net.minecraft.world.level.block.Block>> axeBlocks = ReflectionUtil.getFieldValue(HolderSet.Named.class, List.class, axeMineableBlocks, 0);
        List<Holder<net.minecraft.world.level.block.Block>> remainingBlocks = new ArrayList<>(axeBlocks);
        remainingBlocks.removeIf(holder ->
                holder.value().equals(Blocks.CHORUS_PLANT)
                        || holder.value().equals(Blocks.NOTE_BLOCK)
                        || holder.value().equals(Blocks.BROWN_MUSHROOM_BLOCK)
                        || holder.value().equals(Blocks.RED_MUSHROOM_BLOCK)
                        || holder.value().equals(Blocks.MUSHROOM_STEM)
        );

        try
        {
            // Writes the filtered list into the same field; an access failure is rethrown
            // unchecked.
            ReflectionUtil.setFieldValue(HolderSet.Named.class, List.class, axeMineableBlocks, remainingBlocks);
        }
        catch (IllegalAccessException exception)
        {
            throw new RuntimeException(exception);
        }

        // Resend the updated tags so online clients stop instant-mining these blocks
        if (!playerList.players.isEmpty())
        {
            // One packet, serialized from the server registries, is built and sent to every online
            // player.
            ClientboundUpdateTagsPacket newTagsPacket = new ClientboundUpdateTagsPacket(TagNetworkSerialization.serializeTagsToNetwork(server.registries()));
            for (ServerPlayer player : playerList.players)
            {
                player.connection.send(newTagsPacket);
            }
        }
    }
}
