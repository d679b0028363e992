/*
 * Works on blocks through the server's internal chunk and level objects, turning each Bukkit block
 * into a BlockPos first. It places a spawner whose spawn data describes an invisible marker armor
 * stand wearing the custom item, and reads block sound types. It also pushes shape updates to
 * neighbours, schedules block and fluid ticks, toggles observer power, and places or removes light
 * blocks around a position. Chunk access goes through getLevelChunk.
 */
package adapter.nms.v1_21_1;

import app.api.CustomBlockInstance;
import app.api.ErrorLog;
import app.api.ItemDropper;
import app.api.BlockPlacementSupport;
import app.api.VersionedImpl;

import java.util.Iterator;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.ObserverBlock;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.CraftChunk;
import org.bukkit.craftbukkit.CraftSound;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.util.CraftMagicNumbers;

@VersionedImpl(type = BlockPlacementSupport.class, version = Version.v1_21_1)
public class BlockWorldAdapter implements BlockPlacementSupport {

    /**
     * Default spawner state, computed once per adapter instance and reused for every placement.
     */
    BlockState spawnerState = CraftMagicNumbers.getBlock(Material.SPAWNER).defaultBlockState();
    /**
     * All six faces; lightDirections below holds the same six in a different order.
     */
    static final Direction[] neighbourDirections = new Direction[]{Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP};
    static final Direction[] lightDirections = new Direction[]{Direction.DOWN, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.UP, Direction.WEST};


    @Override
    public void setArmorstandSpawner(Block newBlock, CustomBlockInstance targetBlock) {
        // Without a model there is nothing to cache the spawner tag on, so placement stops before
        // the block is changed.
        if (targetBlock.placeableModel == null) {
            ErrorLog.error("Failed to place TILE block. Can't load placeable model obj.");
            return;
        }

        Location loc = newBlock.getLocation();
        BlockPos pos = new BlockPos(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());

        LevelChunk chunk = getLevelChunk(newBlock.getChunk());
        // The spawner state must be set first so the following lookup finds or creates a spawner
        // block entity at this position.
        chunk.setBlockState(pos, spawnerState, false, false);

        SpawnerBlockEntity spawner = (SpawnerBlockEntity) chunk.getBlockEntity(pos, LevelChunk.EntityCreationType.IMMEDIATE);
        if (spawner == null) {
            ErrorLog.error("Failed to place TILE block, spawner is null: " + ItemDropper.formatLocation(loc));
            return;
        }

        final CompoundTag spawnerData;
        // The tag is built once per placeable model and then reused, so later placements of the
        // same model share one CompoundTag object.
        if (targetBlock.placeableModel.getCachedNbt() != null) {
            spawnerData = (CompoundTag) targetBlock.placeableModel.getCachedNbt();
        } else {
            CompoundTag data = new CompoundTag();
            data.putInt("RequiredPlayerRange", 0);
            data.putInt("MaxNearbyEntities", 0);
            data.putInt("MinSpawnDelay", 1337);
            data.putInt("SpawnCount", 0);

            ListTag list = new ListTag();
            CompoundTag itemTag = new CompoundTag();
            CompoundTag emptyTag = new CompoundTag();

            // Item id comes from the lowercased material name, e.g. PAPER gives "minecraft:paper".
            itemTag.putString("id", "minecraft:" + targetBlock.getType().toString().toLowerCase());
            itemTag.putByte("count", (byte) 1);
            CompoundTag tag = new CompoundTag();
            itemTag.put("components", tag);
            tag.putInt("minecraft:custom_model_data", targetBlock.getCustomModelData());

            // The same empty tag fills the first three slots so the item lands in the fourth, the
            // head slot in the vanilla feet, legs, chest, head order of ArmorItems.
            list.add(emptyTag);
            list.add(emptyTag);
            list.add(emptyTag);
            list.add(itemTag);


            CompoundTag spawnData = new CompoundTag();
            CompoundTag entityData = new CompoundTag();
            entityData.putString("id", "minecraft:armor_stand");
            entityData.putBoolean("Invisible", true);
            entityData.putBoolean("NoBasePlate", true);
            entityData.putBoolean("Marker", true);
            entityData.put("ArmorItems", list);
            spawnData.put("entity", entityData);

            data.remove("SpawnPotentials");
            data.put("SpawnData", spawnData);

            targetBlock.placeableModel.setCachedNbt(data);
            spawnerData = data;
        }
        // Loads the tag into the spawner logic, then registers the block entity with the chunk
        // again.
        spawner.getSpawner().load(spawner.getLevel(), spawner.getBlockPos(), spawnerData);
        chunk.setBlockEntity(spawner);
    }

    public static LevelChunk getLevelChunk(Chunk chunk) {
        // Asks CraftBukkit for the chunk at FULL status and casts it to LevelChunk, which every
        // chunk-based method here relies on.
        return (LevelChunk) ((CraftChunk) chunk).getHandle(ChunkStatus.FULL);
    }

    /**
     * Each of the five sound getters returns null for AIR and otherwise converts the matching
     * sound of the material's default block state into a Bukkit Sound.
     */
    @Override
    public Sound getBreakSound(Material material) {
        if (material == Material.AIR)
            return null;
        return CraftSound.minecraftToBukkit(CraftMagicNumbers.getBlock(material).defaultBlockState().getSoundType().getBreakSound());
    }

    @Override
    public Sound getPlaceSound(Material material) {
        if (material == Material.AIR)
            return null;
        return CraftSound.minecraftToBukkit(CraftMagicNumbers.getBlock(material).defaultBlockState().getSoundType().getPlaceSound());
    }

    @Override
    public Sound getHitSound(Material material) {
        if (material == Material.AIR)
            return null;
        return CraftSound.minecraftToBukkit(CraftMagicNumbers.getBlock(material).defaultBlockState().getSoundType().getHitSound());
    }

    @Override
    public Sound getStepSound(Material material) {
        if (material == Material.AIR)
            return null;
        return CraftSound.minecraftToBukkit(CraftMagicNumbers.getBlock(material).defaultBlockState().getSoundType().getStepSound());
    }

    @Override
    public Sound getFallSound(Material material) {
        if (material == Material.AIR)
            return null;
        return CraftSound.minecraftToBukkit(CraftMagicNumbers.getBlock(material).defaultBlockState().getSoundType().getFallSound());
    }

    @Override
    public void updateNeighbourShapes(Block bukkitBlock) {
        LevelChunk chunk = getLevelChunk(bukkitBlock.getChunk());
        BlockPos pos = new BlockPos(bukkitBlock.getX(), bukkitBlock.getY(), bukkitBlock.getZ());
        // The state at the centre is what each neighbour is told has changed.
        BlockState state = chunk.getBlockState(pos);

        BlockPos.MutableBlockPos neighbourPos = new BlockPos.MutableBlockPos();
        LevelAccessor level = chunk.getLevel();

        for (Direction direction : neighbourDirections) {
            neighbourPos.setWithOffset(pos, direction);
            BlockState neighbourState = level.getBlockState(neighbourPos);
            Material material = CraftMagicNumbers.getMaterial(neighbourState.getBlock());
            // Chorus plants and the three mushroom block types are skipped, so their shapes are
            // left as they are.
            if (material != Material.CHORUS_PLANT && material != Material.MUSHROOM_STEM && material != Material.BROWN_MUSHROOM_BLOCK && material != Material.RED_MUSHROOM_BLOCK) {
                // The neighbour sees the change from the opposite side: for the block east of pos,
                // updateShape gets WEST, and updateOrDestroy then writes the new neighbour state
                // or removes the block.
                net.minecraft.world.level.block.Block.updateOrDestroy(neighbourState, neighbourState.updateShape(direction.getOpposite(), state, level, neighbourPos, pos), level, neighbourPos, 0, 512);
            }
        }
    }

    @Override
    public void scheduleTick(Block bukkitBlock) {
        LevelChunk chunk = getLevelChunk(bukkitBlock.getChunk());
        LevelAccessor level = ((CraftChunk) bukkitBlock.getChunk()).getCraftWorld().getHandle();
        BlockPos pos = new BlockPos(bukkitBlock.getX(), bukkitBlock.getY(), bukkitBlock.getZ());
        // Schedules a tick two game ticks ahead for whichever block currently sits at the
        // position, taking the level from the world handle.
        level.scheduleTick(pos, chunk.getBlockState(pos).getBlock(), 2);
    }

    @Override
    public void setObserverPowered(Block bukkitBlock, boolean value) {
        LevelChunk chunk = getLevelChunk(bukkitBlock.getChunk());
        BlockState state = chunk.getBlockState(new BlockPos(bukkitBlock.getX(), bukkitBlock.getY(), bukkitBlock.getZ()));
        // The block must be an observer, because the POWERED property of ObserverBlock is set on
        // its current state and written back in place.
        chunk.setBlockState(new BlockPos(bukkitBlock.getX(), bukkitBlock.getY(), bukkitBlock.getZ()), state.setValue(ObserverBlock.POWERED, value), false, false);
    }

    @Override
    public boolean spreadNearLiquids(Block bukkitBlock) { // checks nearby blocks for liquids. Return if any have been found
        ServerLevel world = ((CraftWorld) bukkitBlock.getWorld()).getHandle();
        BlockPos pos = new BlockPos(bukkitBlock.getX(), bukkitBlock.getY(), bukkitBlock.getZ());

        boolean found = false;

        for (Iterator iterator = LiquidBlock.POSSIBLE_FLOW_DIRECTIONS.iterator(); iterator.hasNext(); ) {
            Direction direction = (Direction) iterator.next();
            BlockPos neighbourPos = pos.relative(direction);
            FluidState fluid = world.getFluidState(neighbourPos);
            if (!fluid.isEmpty()) {
                Fluid fluidType = fluid.getType();
                // Each neighbouring fluid gets a tick at its own type's delay, so it re-evaluates
                // its flow next to the changed block.
                world.scheduleTick(neighbourPos, fluidType, fluidType.getTickDelay(world));
                found = true;
            }
        }
        return found;
    }

    @Override
    public void setLight(Block bukkitBlock, int level) {
        ServerLevel world = ((CraftWorld) bukkitBlock.getWorld()).getHandle();
        BlockPos pos = new BlockPos(bukkitBlock.getX(), bukkitBlock.getY(), bukkitBlock.getZ());
        // Zero or below clears the light: only neighbours that are air or light blocks are
        // removed, so other blocks are left alone.
        if (level <= 0) {
            for (Direction direction : lightDirections) {
                BlockPos relative = pos.relative(direction);
                BlockState oldState = world.getBlockState(relative);
                if (oldState.isAir() || oldState.getBlock() == Blocks.LIGHT) {
                    world.removeBlock(relative, false);
                }
            }
        } else {
            // Levels above 15 are capped, e.g. 20 gives a level-15 light block. Light is placed in
            // the six neighbours and never in the block itself.
            BlockState state = Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, Math.min(level, 15));
            for (Direction direction : lightDirections) {
                // Check neighbor first to not remove user's blocks
                BlockPos relative = pos.relative(direction);
                BlockState oldState = world.getBlockState(relative);
                if (oldState.isAir() || oldState.getBlock() == Blocks.LIGHT) {
                    world.setBlock(relative, state, 2, 0);
                }
            }
        }
    }
}
