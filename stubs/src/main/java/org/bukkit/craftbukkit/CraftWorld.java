// Stand-in for CraftBukkit's CraftWorld: a world whose blocks its server level holds (air unless set), its entities
// and the time. It is open sky everywhere; sounds with a category go to its players, other sounds, effects and
// particles are not rendered.
package org.bukkit.craftbukkit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import org.bukkit.TreeType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.craftbukkit.block.CraftJukebox;
import org.bukkit.craftbukkit.inventory.CraftInventory;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.block.CraftBlockState;
import org.bukkit.craftbukkit.block.CraftFurnace;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.block.data.CraftBlockData;
import org.bukkit.craftbukkit.block.CraftBlock;
import org.bukkit.craftbukkit.entity.CraftArmorStand;
import org.bukkit.craftbukkit.entity.CraftCreature;
import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.craftbukkit.entity.CraftItem;
import org.bukkit.craftbukkit.entity.CraftItemDisplay;
import org.bukkit.craftbukkit.entity.CraftItemFrame;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.craftbukkit.entity.CraftTNTPrimed;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.inventory.ItemStack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.Locale;
import java.util.Map;

public class CraftWorld implements World, org.bukkit.craftbukkit.v1_20_R4.CraftWorld {
    private final String name;
    private final Map<Block, BlockState> states = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Block, Inventory> jukeboxes = new HashMap<>();
    private long time;
    private ServerLevel handle;

    public CraftWorld(String name) {
        this.name = name;
    }

    /** The server's level behind the world, which holds its blocks. */
    @Override
    public ServerLevel getHandle() {
        if (handle == null) handle = new ServerLevel(this);
        return handle;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public File getWorldFolder() {
        return new File(((CraftServer) Bukkit.getServer()).getWorldContainer(), name);
    }

    /**
     * The tree feature: on grass or dirt, a trunk of the type's wood four to six high with leaves around its top, set
     * through the level. False when the ground is not soil or the trunk's space is taken.
     */
    @Override
    public boolean generateTree(LevelAccessor level, ChunkGenerator generator, BlockPos pos, RandomSource random, TreeType type) {
        String wood = switch (type) {
            case BIRCH -> "birch";
            case REDWOOD -> "spruce";
            default -> "oak";
        };
        net.minecraft.world.level.block.state.BlockState soil = level.getBlockState(pos.below());
        if (!soil.is(Blocks.GRASS_BLOCK) && !soil.is(Blocks.byId("dirt"))) return false;
        int height = 4 + random.nextInt(3);
        for (int y = 0; y < height; y++) {
            if (!level.getBlockState(new BlockPos(pos.getX(), pos.getY() + y, pos.getZ())).canBeReplaced()) return false;
        }
        net.minecraft.world.level.block.state.BlockState leaves = Blocks.byId(wood + "_leaves").defaultBlockState();
        for (int y = height - 2; y <= height; y++) {
            int radius = y == height ? 1 : 2;
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos leaf = new BlockPos(pos.getX() + x, pos.getY() + y, pos.getZ() + z);
                    if (level.getBlockState(leaf).isAir()) level.setBlock(leaf, leaves, 3, 512);
                }
            }
        }
        for (int y = 0; y < height; y++) {
            level.setBlock(new BlockPos(pos.getX(), pos.getY() + y, pos.getZ()), Blocks.byId(wood + "_log").defaultBlockState(), 3, 512);
        }
        return true;
    }

    /** The stand-in world keeps every chunk loaded. */
    @Override
    public boolean isChunkLoaded(int x, int z) {
        return true;
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        // The item lands exactly at the location here; CraftBukkit moves a naturally dropped item
        // by a small random offset.
        return dropItem(location, item);
    }

    /** Every player in the world hears it. */
    @Override
    public void playSound(Location location, String sound, SoundCategory category, float volume, float pitch) {
        // Each player hears it whatever the distance, while CraftBukkit lets only players within
        // the sound's range hear it.
        for (Player player : getPlayers()) player.playSound(location, sound, category, volume, pitch);
    }

    /**
     * No particles are sent in this stub, unlike CraftBukkit, which sends them to nearby players.
     */
    @Override
    public void spawnParticle(Particle particle, Location location, int count) {
    }

    /** The one-slot inventory of the jukebox at the block, kept while the world runs. */
    public Inventory getJukeboxInventory(Block block) {
        return jukeboxes.computeIfAbsent(block, b -> new CraftInventory(InventoryType.JUKEBOX, 1, new CraftJukebox((CraftBlock) b)));
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new CraftBlock(this, x, y, z);
    }

    /** A furnace, blast furnace or smoker keeps its state while it stands; other blocks have a plain one. */
    public BlockState getState(Block block) {
        BlockState state = states.get(block);
        if (state instanceof CraftFurnace furnace && furnace.getInventory().getType().name().equals(block.getType().name())) return state;
        states.remove(block);
        if (!List.of(Material.FURNACE, Material.BLAST_FURNACE, Material.SMOKER).contains(block.getType())) return new CraftBlockState(block, block.getBlockData());
        states.put(block, state = new CraftFurnace(block));
        return state;
    }

    @Override
    public CraftChunk getChunkAt(int x, int z) {
        return new CraftChunk(this, x, z);
    }

    public BlockData getBlockData(int x, int y, int z) {
        return CraftBlockData.fromData(getHandle().getBlockState(new BlockPos(x, y, z)));
    }

    public void setBlockData(int x, int y, int z, BlockData data) {
        getHandle().setBlock(new BlockPos(x, y, z), ((CraftBlockData) data).getState(), 3);
    }

    @Override
    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof Player player) players.add(player);
        }
        return players;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public <T extends CraftEntity> T addEntity(T entity) {
        entities.add(entity);
        return entity;
    }

    @Override
    public Item dropItem(Location location, ItemStack item) {
        return addEntity(new CraftItem(location.clone(), item.clone()));
    }

    /** Spawns an armor stand, an item frame or lit TNT or an item display. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Entity> T spawn(Location location, Class<T> type) {
        if (type == ArmorStand.class) return (T) addEntity(new CraftArmorStand(location.clone()));
        if (type == ItemFrame.class) return (T) addEntity(new CraftItemFrame(location.clone()));
        if (type == TNTPrimed.class) return (T) addEntity(new CraftTNTPrimed(location.clone()));
        if (type == ItemDisplay.class) return (T) addEntity(new CraftItemDisplay(location.clone()));
        // Every other entity class throws here, while CraftBukkit can spawn most entity types.
        throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName());
    }

    /** As spawn, with the entity set up before it is added. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> setup) {
        T entity = spawn(location, type);
        entities.remove(entity);
        setup.accept(entity);
        return (T) addEntity((CraftEntity) entity);
    }

    /** The world's players are sent the sound: BLOCK_WOOD_PLACE is "block.wood.place". */
    @Override
    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
        ClientboundSoundPacket packet = new ClientboundSoundPacket(Holder.direct(SoundEvent.createVariableRangeEvent(
                ResourceLocation.withDefaultNamespace(sound.name().toLowerCase(Locale.ROOT).replace('_', '.')))),
                SoundSource.valueOf(category.name()), location.getX(), location.getY(), location.getZ(), volume, pitch, 0);
        // The packet goes to each player of the level regardless of distance; CraftBukkit plays
        // the sound only to players within its range.
        getHandle().players().forEach(player -> player.connection.send(packet));
    }

    /**
     * No effect is played in this stub, unlike CraftBukkit.
     */
    @Override
    public void playEffect(Location location, Effect effect, Object data) {
    }

    /**
     * This overload plays nothing in the stub, whereas CraftBukkit plays the sound in the master
     * category.
     */
    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    /**
     * Particles with offsets and data are dropped here too, unlike CraftBukkit, which sends them
     * to nearby players.
     */
    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data) {
    }

    @Override
    public long getTime() {
        return time;
    }

    /** The time of day, in ticks from 0 to 24000. */
    @Override
    public void setTime(long time) {
        this.time = time % 24000;
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        return spawnEntity(location, type, CreatureSpawnEvent.SpawnReason.CUSTOM);
    }

    /** Spawns a creature, for the reason given; a cancelled spawn event removes it. */
    public CraftCreature spawnEntity(Location location, EntityType type, CreatureSpawnEvent.SpawnReason reason) {
        // Every entity type becomes a creature here, and only the wither gets a class of its own;
        // CraftBukkit builds the entity of the type's own class.
        CraftCreature creature = addEntity(type == EntityType.WITHER ? new CraftCreature.Wither(location.clone()) : new CraftCreature(type, location.clone()));
        CreatureSpawnEvent event = new CreatureSpawnEvent(creature, reason);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) creature.remove();
        return creature;
    }
}
