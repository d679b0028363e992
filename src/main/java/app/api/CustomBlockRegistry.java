package app.api;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Which blocks of one world are which custom blocks, and the data kept per block: fire age, a
 * custom fluid and the biome it replaced, a jukebox's disc and sound. Stored in the world's file
 * through ProtoCache.
 */
public class CustomBlockRegistry {
    private final ProtoCache store;
    private RegionData data;

    CustomBlockRegistry(File file) {
        try {
            store = new ProtoCache(file);
            // A null read starts an empty table.
            RegionData read = (RegionData) store.read();
            data = read == null ? RegionData.create() : read;
        } catch (IOException e) {
            // Unreadable data stops the registry from loading. Starting empty instead would let
            // the next save overwrite the file.
            throw new IllegalStateException("Cannot read the custom blocks of " + file, e);
        }
    }

    public void save() {
        try {
            store.write(data);
        } catch (IOException e) {
            // Save failures are logged, not thrown, and the data in memory stays as it is.
            ErrorLog.error("Cannot save the custom blocks to " + store.file, e);
        }
    }

    /**
     * x and z in 26 bits each, y in 12.
     */
    static long key(int x, int y, int z) {
        // x=1, y=64, z=2 gives (1<<38)|(2<<12)|64 = 274877915200. x and z fit within ±33554432. y
        // is masked to 12 bits, so -64 is stored as 4032.
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
    }

    @Nullable
    private RegionEntry entry(Block block) {
        return data.regions.get(key(block.getX(), block.getY(), block.getZ()));
    }

    private void edit(Block block, Consumer<RegionEntry> change) {
        long key = key(block.getX(), block.getY(), block.getZ());
        RegionEntry entry = data.regions.computeIfAbsent(key, k -> new RegionEntry());
        change.accept(entry);
        // Entries left with no data are dropped, so the map holds only blocks that have something
        // stored.
        if (entry.isEmpty()) data.regions.remove(key);
    }

    public boolean isCustomBlock(Block block) {
        return getId(block) != null;
    }

    /**
     * The id of the custom block there, or null.
     */
    @Nullable
    public String getId(Block block) {
        RegionEntry entry = entry(block);
        // Id 0 means no custom block, though the entry may still hold other data.
        return entry == null || entry.id == 0 ? null : data.entries.map.get(entry.id);
    }

    @Nullable
    public String getAt(Location location) {
        return getId(location.getBlock());
    }

    public void setId(Block block, String id) {
        Integer number = null;
        // A linear search of the id table. If an id appears twice, the last match wins.
        for (Map.Entry<Integer, String> entry : data.entries.map.entrySet()) {
            if (entry.getValue().equals(id)) number = entry.getKey();
        }
        if (number == null) {
            // New numbers start at size+1 and step past taken ones, so 0 is never given out. E.g.
            // with 1 and 3 taken, size+1 is 3, so 4 is used.
            number = data.entries.map.size() + 1;
            while (data.entries.map.containsKey(number)) number++;
            data.entries.map.put(number, id);
        }
        int custom = number;
        edit(block, entry -> entry.id = custom);
    }

    /**
     * Forgets the block and its data, and turns it to air when asked; false when nothing was
     * stored for it.
     */
    public boolean remove(Block block, boolean setAir) {
        // Drops the whole entry, both the id and all block data.
        boolean removed = data.regions.remove(key(block.getX(), block.getY(), block.getZ())) != null;
        // Turned to air without physics, even when nothing was stored.
        if (setAir) block.setType(Material.AIR, false);
        return removed;
    }

    /**
     * Forgets the block and its data and, when asked, turns it to air, updating its neighbours
     * when asked.
     */
    public void destroy(Block block, boolean setAir, boolean applyPhysics) {
        // Not turned to air inside remove, so applyPhysics alone decides the update.
        remove(block, false);
        if (setAir) block.setType(Material.AIR, applyPhysics);
    }

    public boolean hasAge(Block block) {
        return getAge(block) != null;
    }

    @Nullable
    public Integer getAge(Block block) {
        RegionEntry entry = entry(block);
        return entry == null ? null : entry.age;
    }

    public void setAge(Block block, int age) {
        edit(block, entry -> entry.age = age);
    }

    /**
     * Forgets what the block is and all its data.
     */
    public void clearData(Block block) {
        remove(block, false);
    }

    /**
     * Forgets the block's data and keeps what it is.
     */
    public void clearBlockData(Block block) {
        // The id is untouched. If it is 0 and the entry is left empty, edit drops the entry.
        edit(block, entry -> {
            entry.age = null;
            entry.fluid = null;
            entry.previousBiome = null;
            entry.jukeboxDisc = null;
            entry.jukeboxSound = null;
        });
    }

    public boolean hasFluid(Block block) {
        return getFluid(block) != null;
    }

    @Nullable
    public String getFluid(Block block) {
        RegionEntry entry = entry(block);
        return entry == null ? null : entry.fluid;
    }

    public void setFluid(Block block, String fluid) {
        edit(block, entry -> entry.fluid = fluid);
    }

    @Nullable
    public String getPreviousBiome(Block block) {
        RegionEntry entry = entry(block);
        return entry == null ? null : entry.previousBiome;
    }

    public void setPreviousBiome(Block block, String biome) {
        edit(block, entry -> entry.previousBiome = biome);
    }

    public boolean hasFluids(Chunk chunk) {
        return !getFluids(chunk).isEmpty();
    }

    /**
     * The custom fluids stored in the chunk's blocks.
     */
    public Set<String> getFluids(Chunk chunk) {
        Set<String> fluids = new HashSet<>();
        // Scans every stored block of the world, so the cost grows with the registry's size.
        for (Map.Entry<Long, RegionEntry> entry : data.regions.entrySet()) {
            long key = entry.getKey();
            int x = (int) (key >> 38);
            // Shifting z's bits to the top and back sign-extends it, so negative z decodes right.
            int z = (int) (key << 26 >> 38);
            // >>4 floors the division by 16, so it is right for negative coordinates: x=-1 is in
            // chunk -1.
            if (x >> 4 == chunk.getX() && z >> 4 == chunk.getZ() && entry.getValue().fluid != null) {
                fluids.add(entry.getValue().fluid);
            }
        }
        return fluids;
    }

    /**
     * The custom disc in the jukebox, or null.
     */
    @Nullable
    public ItemStack getJukeboxDisc(Block block) {
        RegionEntry entry = entry(block);
        return entry == null || entry.jukeboxDisc == null ? null : CustomContentApi.getInstance().getItemStack(entry.jukeboxDisc);
    }

    public void setJukeboxDisc(Block block, @Nullable ItemStack disc) {
        edit(block, entry -> entry.jukeboxDisc = CustomItemBehavior.getNamespacedId(disc));
    }

    @Nullable
    public String getJukeboxSound(Block block) {
        RegionEntry entry = entry(block);
        return entry == null ? null : entry.jukeboxSound;
    }

    public void setJukeboxSound(Block block, @Nullable String sound) {
        edit(block, entry -> entry.jukeboxSound = sound);
    }
}
