/*
 * Adapts the plugin's block-placement interface to 1.20.6 server internals by working on the
 * chunk, block state and level objects behind Bukkit blocks. Tile-style custom blocks are built as
 * a spawner whose spawn data is an invisible marker armor stand carrying the custom item, and the
 * NBT for that is built once per placeable model and then reused. The other methods act on the
 * block's neighbours or on the block itself: they recompute the neighbours' shapes, schedule
 * ticks, wake nearby fluids and place or clear light blocks. Sound lookups read the default block
 * state's sound type and convert it to a Bukkit Sound.
 */
package compat.nms.v1_20_6;

import app.api.BlockPlacementSupport;
import app.api.CustomBlockInstance;
import app.api.ErrorLog;
import app.api.ItemDropper;
import app.api.VersionedImpl;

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

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_20_R4.CraftChunk;
import org.bukkit.craftbukkit.v1_20_R4.CraftSound;
import org.bukkit.craftbukkit.v1_20_R4.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R4.util.CraftMagicNumbers;

@VersionedImpl(type = BlockPlacementSupport.class, version = Version.v1_20_6)
public class BlockUpdateHandler implements BlockPlacementSupport {
    /**
     * Default spawner state, resolved once per handler instance and written into chunks by
     * setArmorstandSpawner.
     */
    BlockState spawnerState = CraftMagicNumbers.getBlock(Material.SPAWNER).defaultBlockState();
    /**
     * Order in which updateNeighbourShapes visits the six neighbours; changing it changes the
     * order of any chained shape updates.
     */
    final static Direction[] neighbourOrder = {
            Direction.WEST,
            Direction.EAST,
            Direction.NORTH,
            Direction.SOUTH,
            Direction.DOWN,
            Direction.UP
    };


    /**
     * Faces that setLight visits when placing or clearing light blocks; the same order is used for
     * both.
     */
    final static Direction[] lightOrder = {
            Direction.DOWN,
            Direction.EAST,
            Direction.NORTH,
            Direction.SOUTH,
            Direction.UP,
            Direction.WEST
    };

    @Override
    public void setArmorstandSpawner(Block block, CustomBlockInstance instance) {
        // Without a placeable model there is nowhere to read or cache the spawner NBT, so nothing
        // is placed.
        if (instance.placeableModel == null) {
            ErrorLog.error("Failed to place TILE block. Can't load placeable model obj.");
            return;
        }
        Location location = block.getLocation();
        var pos = new BlockPos(location.getBlockX(), location.getBlockY(), location.getBlockZ());
        LevelChunk levelChunk = getLevelChunk(block.getChunk());
        // The spawner state is written straight into the chunk, and the block entity is then
        // fetched with IMMEDIATE so that it is created at once if it does not exist yet.
        levelChunk.setBlockState(pos, spawnerState, false, false);
        SpawnerBlockEntity spawner = (SpawnerBlockEntity) levelChunk.getBlockEntity(pos, LevelChunk.EntityCreationType.IMMEDIATE);
        if (spawner == null) {
            ErrorLog.error("Failed to place TILE block, spawner is null: " + ItemDropper.formatLocation(location));
            return;
        }
        CompoundTag spawnerNbt;
        // The NBT is cached on the placeable model, so every placement that shares the model
        // reuses the same compound after the first one builds it.
        if (instance.placeableModel.getCachedNbt() != null) {
            spawnerNbt = (CompoundTag) instance.placeableModel.getCachedNbt();
        } else {
            spawnerNbt = new CompoundTag();
            // A required player range of 0 and a spawn count of 0 mean the spawner never actually
            // spawns; only the SpawnData entity matters, as the shown display.
            spawnerNbt.putInt("RequiredPlayerRange", 0);
            spawnerNbt.putInt("MaxNearbyEntities", 0);
            spawnerNbt.putInt("MinSpawnDelay", 1337);
            spawnerNbt.putInt("SpawnCount", 0);
            ListTag list = new ListTag();
            CompoundTag compoundTag = new CompoundTag();
            CompoundTag tag = new CompoundTag();
            // The item id comes from the instance type's name in lower case; for example, a type
            // named PAPER gives "minecraft:paper".
            compoundTag.putString("id", "minecraft:" + instance.getType().toString().toLowerCase());
            compoundTag.putByte("Count", (byte) 1);
            CompoundTag customModelData = new CompoundTag();
            customModelData.putInt("CustomModelData", instance.getCustomModelData());
            compoundTag.put("tag", customModelData);
            // ArmorItems is filled with three empty compounds and then the item, so the item lands
            // in the fourth slot, which armor stand NBT treats as the head.
            list.add(tag);
            list.add(tag);
            list.add(tag);
            list.add(compoundTag);
            CompoundTag spawnDataCompound = new CompoundTag();
            CompoundTag entityCompound = new CompoundTag();
            entityCompound.putString("id", "minecraft:armor_stand");
            entityCompound.putBoolean("Invisible", true);
            entityCompound.putBoolean("NoBasePlate", true);
            entityCompound.putBoolean("Marker", true);
            entityCompound.put("ArmorItems", list);
            spawnDataCompound.put("entity", entityCompound);
            // SpawnPotentials is removed so that only the single SpawnData entry describes the
            // entity.
            spawnerNbt.remove("SpawnPotentials");
            spawnerNbt.put("SpawnData", spawnDataCompound);
            instance.placeableModel.setCachedNbt(spawnerNbt);
        }
        // The spawner logic loads the NBT at the block entity's level and position, and the block
        // entity is then stored again in the chunk.
        spawner.getSpawner().load(spawner.getLevel(), spawner.ay_(), spawnerNbt);
        levelChunk.setBlockEntity(spawner);
    }

    /**
     * Unwraps a Bukkit chunk to the server's chunk at FULL status. The cast assumes that the
     * handle at that status is a LevelChunk.
     */
    public static LevelChunk getLevelChunk(org.bukkit.Chunk chunk) {
        CraftChunk craftChunk = (CraftChunk) chunk;
        return (LevelChunk) craftChunk.getHandle(ChunkStatus.FULL);
    }


    @Override
    public Sound getBreakSound(Material material) {
        // Air has no meaningful sound, so each sound getter returns null for it instead of a
        // value.
        if(material == Material.AIR){
            return null;
        }
        // Uses the sound type of the material's default state, so blocks whose sound depends on
        // state always report the default one.
        return CraftSound.minecraftToBukkit(CraftMagicNumbers.getBlock(material).defaultBlockState().getSoundType().getBreakSound());
    }

    @Override
    public Sound getPlaceSound(Material material) {
        if(material == Material.AIR){
            return null;
        }
        return CraftSound.minecraftToBukkit(CraftMagicNumbers.getBlock(material).defaultBlockState().getSoundType().getPlaceSound());
    }

    @Override
    public Sound getHitSound(Material material) {
        if(material == Material.AIR){
            return null;
        }
        return CraftSound.minecraftToBukkit(CraftMagicNumbers.getBlock(material).defaultBlockState().getSoundType().getHitSound());
    }

    @Override
    public Sound getStepSound(Material material) {
        if(material == Material.AIR){
            return null;
        }
        return CraftSound.minecraftToBukkit(CraftMagicNumbers.getBlock(material).defaultBlockState().getSoundType().getStepSound());
    }

    @Override
    public Sound getFallSound(Material material) {
        if(material == Material.AIR){
            return null;
        }
        return CraftSound.minecraftToBukkit(CraftMagicNumbers.getBlock(material).defaultBlockState().getSoundType().getFallSound());
    }

    @Override
    public void updateNeighbourShapes(Block block) {
        // For each neighbour, the neighbour's shape is recomputed against this block's current
        // state and then either applied or the neighbour is destroyed.
        LevelChunk handle = getLevelChunk(block.getChunk());
        BlockPos position = new BlockPos(block.getX(), block.getY(), block.getZ());
        BlockState blockState = handle.getBlockState(position);
        BlockPos.MutableBlockPos mutableBlock = new BlockPos.MutableBlockPos();
        LevelAccessor world = handle.getLevel();
        for(Direction direction : neighbourOrder){
            mutableBlock.setWithOffset(position, direction);
            BlockState oldNeighbourState = world.getBlockState(mutableBlock);
            var neighbourType = CraftMagicNumbers.getMaterial(oldNeighbourState.getBlock());
            // Chorus plants and the three mushroom blocks are skipped, so their stored states are
            // never recomputed here.
            if(neighbourType == Material.CHORUS_PLANT || neighbourType == Material.MUSHROOM_STEM || neighbourType == Material.BROWN_MUSHROOM_BLOCK|| neighbourType == Material.RED_MUSHROOM_BLOCK){
                continue;
            }
            // The direction is reversed because updateShape is called on the neighbour, which sees
            // this block on the opposite side.
            BlockState newNeighbourState = oldNeighbourState.updateShape(direction.getOpposite(), blockState, world, mutableBlock, position);
            // Passes flags 0 and an update depth of 512 to updateOrDestroy.
            net.minecraft.world.level.block.Block.updateOrDestroy(oldNeighbourState, newNeighbourState, world, mutableBlock, 0, 512);
        }
    }

    @Override
    public void scheduleTick(Block block) {
        LevelChunk handle = getLevelChunk(block.getChunk());
        LevelAccessor world = ((CraftChunk) block.getChunk()).getCraftWorld().getHandle();
        BlockPos position = new BlockPos(block.getX(), block.getY(), block.getZ());
        // Schedules a tick two game ticks from now for whatever block currently sits at this
        // position.
        world.scheduleTick(position, handle.getBlockState(position).getBlock(), 2);
    }

    @Override
    public void setObserverPowered(Block observer, boolean powered) {
        LevelChunk handle = getLevelChunk(observer.getChunk());

        BlockPos position = new BlockPos(observer.getX(), observer.getY(), observer.getZ());
        // Only the POWERED property changes; the other observer properties are kept. The write
        // goes straight to the chunk, like the spawner placement.
        handle.setBlockState(position, handle.getBlockState(position).setValue(ObserverBlock.POWERED, powered), false, false);
    }

    @Override
    public boolean spreadNearLiquids(Block block) {
        ServerLevel handle = ((CraftWorld) block.getWorld()).getHandle();
        BlockPos position = new BlockPos(block.getX(), block.getY(), block.getZ());
        boolean scheduledTick = false;
        // Checks each direction in LiquidBlock's flow set, and every non-empty fluid found gets a
        // tick after that fluid's own delay, so it can re-evaluate its spread.
        for (Direction neighbourDirection : LiquidBlock.POSSIBLE_FLOW_DIRECTIONS) {
            BlockPos neighbourPos = position.relative(neighbourDirection);
            FluidState neighbourFluid = handle.getFluidState(neighbourPos);
            if (!neighbourFluid.isEmpty()) {
                Fluid neighbourFluidType = neighbourFluid.getType();
                handle.scheduleTick(neighbourPos, neighbourFluidType, neighbourFluidType.getTickDelay(handle));
                scheduledTick = true;
            }
        }
        // True if at least one neighbour held fluid.
        return scheduledTick;
    }

    @Override
    public void setLight(Block block, int value) {
        ServerLevel handle = ((CraftWorld) block.getWorld()).getHandle();
        BlockPos position = new BlockPos(block.getX(), block.getY(), block.getZ());
        // Only air or existing light blocks are touched on clear, so solid neighbours are never
        // removed.
        if (value <= 0) { // remove all light blocks
            for (Direction face : lightOrder) {
                BlockPos neighbourPos = position.relative(face);
                BlockState neighbourState = handle.getBlockState(neighbourPos);
                if (neighbourState.isAir() || neighbourState.getBlock() == Blocks.LIGHT) {
                    handle.removeBlock(neighbourPos, false);
                }
            }
        } else {
            // The level is capped at 15, the light block's maximum; for example, a value of 20
            // places level 15, and 7 places level 7.
            BlockState lightSource = Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, Math.min(value, 15));
            for (Direction face : lightOrder) {
                BlockPos neighbourPos = position.relative(face);
                BlockState oldState = handle.getBlockState(neighbourPos);
                // Light blocks only go into air or replace earlier light blocks, so a new value
                // overwrites the old one and other blocks are never replaced.
                if (oldState.isAir() || oldState.getBlock() == Blocks.LIGHT) {
                    // flag 2: only notify clients
                    handle.setBlock(neighbourPos, lightSource, 2, 0);
                }
            }
        }
    }

}
