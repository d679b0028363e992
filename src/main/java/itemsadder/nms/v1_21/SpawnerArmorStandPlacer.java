/*
 * Low-level block helpers for custom blocks that write directly to chunk and level state through
 * the server internals. setArmorstandSpawner turns a block into a spawner whose spawn data is an
 * invisible marker armor stand wearing the custom item as a helmet. It builds that NBT once per
 * model and caches it on the model. The sound getters map a material's default block sound set
 * back to Bukkit sounds. The other methods push shape updates to neighbours, schedule block or
 * fluid ticks, toggle observer power, and place or remove light blocks around a position. Several
 * of them work on the full-status LevelChunk obtained through toLevelChunk.
 */
package itemsadder.nms.v1_21;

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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.ObserverBlock;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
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

@VersionedImpl(type = BlockPlacementSupport.class, version = Version.v1_21)
public class SpawnerArmorStandPlacer implements BlockPlacementSupport {

    /**
     * The default spawner state, resolved once per instance and reused for every placement.
     */
    BlockState spawnerState = CraftMagicNumbers.getBlock(Material.SPAWNER).defaultBlockState();

    @Override
    public void setArmorstandSpawner(Block block, CustomBlockInstance blockInstance)
    {

        // A missing model only logs an error, and the method returns before the block is changed.
        if(blockInstance.placeableModel == null)
        {
            ErrorLog.error("Failed to place TILE block. Can't load placeable model obj.");
            return;
        }

        Location bukkitLocation = block.getLocation();
        // Uses integer block coordinates, so the position is the block's cell regardless of the
        // Location's fractional part.
        net.minecraft.core.BlockPos location = new net.minecraft.core.BlockPos(bukkitLocation.getBlockX(), bukkitLocation.getBlockY(), bukkitLocation.getBlockZ() );
        net.minecraft.world.level.chunk.LevelChunk chunk = toLevelChunk(block.getChunk());
        // Writes the state on the chunk rather than through the level; neighbour shape updates are
        // available separately through updateNeighbourShapes.
        chunk.setBlockState(location, this.spawnerState, false, false);
        // IMMEDIATE has the chunk create the block entity now if it does not exist yet, so the
        // spawner can be configured in the same call; a null result is logged in the else branch.
        SpawnerBlockEntity spawner = (SpawnerBlockEntity) chunk.getBlockEntity(location, LevelChunk.EntityCreationType.IMMEDIATE);

        if (spawner != null)
        {
            CompoundTag nbt;
            // The NBT is built once and saved on the model by setCachedNbt below. Every later
            // placement of the same model reuses that saved tag unchanged.
            if (blockInstance.placeableModel.getCachedNbt() != null)
            {
                nbt = (CompoundTag)blockInstance.placeableModel.getCachedNbt();
            } else {
                nbt = new CompoundTag();
                nbt.putInt("RequiredPlayerRange", 0);
                nbt.putInt("MaxNearbyEntities", 0);
                nbt.putInt("MinSpawnDelay", 1337);
                // A SpawnCount of 0 means each spawn attempt creates no entities, so the armor
                // stand appears only as the spawner's displayed entity.
                nbt.putInt("SpawnCount", 0);

                // Invisible marker armor stand wearing the custom item as its helmet
                ListTag equipment = new ListTag();
                CompoundTag helmet = new CompoundTag();
                CompoundTag body = new CompoundTag();

                // The item id is the block type's name lower-cased; for example, a type printing
                // as PAPER gives minecraft:paper.
                helmet.putString("id", "minecraft:" + blockInstance.getType().toString().toLowerCase());
                helmet.putByte("Count", (byte) 1);

                CompoundTag tag = new CompoundTag();
                // Custom model data on the helmet item selects which custom model the armor stand
                // shows.
                tag.putInt("CustomModelData", blockInstance.getCustomModelData());
                helmet.put("tag", tag);

                // ArmorItems runs feet, legs, chest, head, so the helmet must be the fourth entry,
                // after three empty tags.
                equipment.add(body);
                equipment.add(body);
                equipment.add(body);
                equipment.add(helmet);

                CompoundTag entity = new CompoundTag();
                CompoundTag finalEntity = new CompoundTag();

                finalEntity.putString("id", "minecraft:armor_stand");
                finalEntity.putBoolean("Invisible", true);
                finalEntity.putBoolean("NoBasePlate", true);
                finalEntity.putBoolean("Marker", true);

                finalEntity.put("ArmorItems", equipment);

                entity.put("entity", finalEntity);

                nbt.remove("SpawnPotentials");
                nbt.put("SpawnData", entity);
                blockInstance.placeableModel.setCachedNbt(nbt);
            }

            // The same tag, cached or freshly built, is loaded into the spawner logic for this
            // level and position on every placement.
            spawner.getSpawner().load(spawner.getLevel(), spawner.getBlockPos(), nbt);
            // Stores the configured block entity back on the chunk.
            chunk.setBlockEntity(spawner);
        } else {
            ErrorLog.error("Failed to place TILE block, spawner is null: " + ItemDropper.formatLocation(bukkitLocation));
        }
    }

    public static net.minecraft.world.level.chunk.LevelChunk toLevelChunk(Chunk chunk) {
        // Asks for the FULL chunk status and casts the returned handle to LevelChunk.
        return (net.minecraft.world.level.chunk.LevelChunk) ((CraftChunk)chunk).getHandle(net.minecraft.world.level.chunk.status.ChunkStatus.FULL);
    }

    @Override
    public Sound getBreakSound(Material material)
    {
        // AIR returns null here and in the four getters below, so callers must handle null.
        if (material == Material.AIR) return null;
        // Gets the block for the material, takes its default state's sound type and converts the
        // vanilla break sound to a Bukkit Sound; the getters below differ only in which sound they
        // pick.
        return CraftSound.minecraftToBukkit(CraftMagicNumbers.getBlock(material).defaultBlockState().getSoundType().getBreakSound());
    }

    @Override
    public Sound getPlaceSound(Material material)
    {
        if (material == Material.AIR) return null;
        return CraftSound.minecraftToBukkit(CraftMagicNumbers.getBlock(material).defaultBlockState().getSoundType().getPlaceSound());
    }
    
    @Override
    public Sound getHitSound(Material material)
    {
        if (material == Material.AIR) return null;
        return CraftSound.minecraftToBukkit(CraftMagicNumbers.getBlock(material).defaultBlockState().getSoundType().getHitSound());
    }
    
    @Override
    public Sound getStepSound(Material material)
    {
        if (material == Material.AIR) return null;
        return CraftSound.minecraftToBukkit(CraftMagicNumbers.getBlock(material).defaultBlockState().getSoundType().getStepSound());
    }
    
    @Override
    public Sound getFallSound(Material material)
    {
        if (material == Material.AIR) return null;
        return CraftSound.minecraftToBukkit(CraftMagicNumbers.getBlock(material).defaultBlockState().getSoundType().getFallSound());
    }

    /**
     * Fixed order in which updateNeighbourShapes visits the six neighbours.
     */
    final static Direction[] updateOrder = new Direction[] { Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP };
    /**
     * Fixed order in which setLight checks the six neighbours.
     */
    final static Direction[] lightOrder = new Direction[] { Direction.DOWN, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.UP, Direction.WEST };

    @Override
    public void updateNeighbourShapes(Block block)
    {
        net.minecraft.world.level.chunk.LevelChunk chunk = toLevelChunk(block.getChunk());
        BlockPos pos = new net.minecraft.core.BlockPos(block.getX(), block.getY(), block.getZ());
        // This block's current state, passed to each neighbour as the state that changed beside
        // it.
        net.minecraft.world.level.block.state.BlockState state = chunk.getBlockState(pos);

        BlockPos.MutableBlockPos neighbourPos = new net.minecraft.core.BlockPos.MutableBlockPos();
        net.minecraft.world.level.LevelAccessor level = chunk.getLevel();
        for (Direction direction : updateOrder)
        {
            neighbourPos.setWithOffset(pos, direction);
            BlockState neighbourState = level.getBlockState(neighbourPos);

            Material material = CraftMagicNumbers.getMaterial(neighbourState.getBlock());
            // Neighbours of these four materials are skipped, so their connection states stay as
            // they are.
            if (material == Material.CHORUS_PLANT ||
                material == Material.MUSHROOM_STEM ||
                material == Material.BROWN_MUSHROOM_BLOCK ||
                material == Material.RED_MUSHROOM_BLOCK) continue;

            // Each neighbour recomputes its shape from the side facing this block; for example,
            // the west neighbour sees a change on its east face, and updateOrDestroy applies the
            // result.
            neighbourState.getBlock().updateOrDestroy(neighbourState, neighbourState.updateShape(direction.getOpposite(), state, level, neighbourPos, pos), level, neighbourPos, 0, 512);
        }
    }

    @Override
    public void scheduleTick(Block block)
    {
        net.minecraft.world.level.chunk.LevelChunk chunk = toLevelChunk(block.getChunk());
        // The tick is scheduled on the world handle, while the block to tick is read from the
        // chunk.
        net.minecraft.world.level.LevelAccessor accessor = ((CraftWorld)block.getChunk().getWorld()).getHandle();
        net.minecraft.core.BlockPos pos = new net.minecraft.core.BlockPos(block.getX(), block.getY(), block.getZ());
        // Schedules a tick, 2 game ticks later, for whatever block is currently at the position.
        accessor.scheduleTick(pos, chunk.getBlockState(pos).getBlock(), 2);
    }

    @Override
    public void setObserverPowered(Block block, boolean powered)
    {
        net.minecraft.world.level.chunk.LevelChunk chunk = toLevelChunk(block.getChunk());
        net.minecraft.world.level.block.state.BlockState state = chunk.getBlockState(new BlockPos(block.getX(), block.getY(), block.getZ() ));
        // Copies the current state with only POWERED changed and writes it back to the chunk; a
        // block without that property would make setValue throw.
        chunk.setBlockState(new BlockPos(block.getX(), block.getY(), block.getZ() ), state.setValue(ObserverBlock.POWERED, powered), false, false);
    }

    @Override
    public boolean spreadNearLiquids(Block block)
    {
        ServerLevel world = ((CraftWorld)block.getWorld()).getHandle();
        BlockPos position = new BlockPos(block.getX(), block.getY(), block.getZ());
        boolean found = false;

        // Every fluid found in a flow direction is given a tick after its own delay, so it can
        // flow again beside this block.
        for(Direction direction : LiquidBlock.POSSIBLE_FLOW_DIRECTIONS) {
            BlockPos neighbourPos = position.relative(direction);
            FluidState fluidState = world.getFluidState(neighbourPos);
            if(!fluidState.isEmpty()) {
                Fluid fluid = fluidState.getType();
                world.scheduleTick(neighbourPos, fluid, fluid.getTickDelay(world));
                found = true;
            }
        }

        // True if at least one neighbour held fluid.
        return found;
    }

    @Override
    public void setLight(Block block, int level)
    {
        net.minecraft.world.level.Level world = ((CraftWorld)block.getWorld()).getHandle();
        BlockPos position = new net.minecraft.core.BlockPos(block.getX(), block.getY(), block.getZ() );

        // Zero or a negative level removes light blocks instead of placing them.
        if(level <= 0)
        {
            for (Direction direction : lightOrder)
            {
                BlockPos blockposition = position.relative(direction);
                net.minecraft.world.level.block.state.BlockState curBlock = world.getBlockState(blockposition);

                // Only air or light blocks are removed, so other neighbouring blocks are never
                // touched.
                if(curBlock.isAir() || curBlock.getBlock() == Blocks.LIGHT)
                    world.removeBlock(blockposition, false);
            }
        }
        else
        {
            // Levels above 15 are clamped, so 20 becomes 15, the highest LEVEL value.
            BlockState light = Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, Math.min(level, 15));

            for (Direction direction : lightOrder)
            {
                BlockPos blockposition = position.relative(direction);
                net.minecraft.world.level.block.state.BlockState curBlock = world.getBlockState(blockposition);

                // Light goes into the six neighbours, not the block itself, and only where there
                // is air or an existing light block.
                if(curBlock.isAir() || curBlock.getBlock() == Blocks.LIGHT)
                    world.setBlock(blockposition, light, 2, 0);
            }
        }
    }
}
