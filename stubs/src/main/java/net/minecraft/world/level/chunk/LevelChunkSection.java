// Stand-in for the server's LevelChunkSection: a 16x16x16 part of a chunk, read from the chunk's blocks. Its palette
// holds the states of its blocks, and air unless every block is set.
package net.minecraft.world.level.chunk;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public class LevelChunkSection {
    private final ChunkAccess chunk;
    private final int sectionY;

    LevelChunkSection(ChunkAccess chunk, int sectionY) {
        this.chunk = chunk;
        this.sectionY = sectionY;
    }

    /** The state at x, y and z in the section (0 to 15). */
    public BlockState getBlockState(int x, int y, int z) {
        return chunk.getBlockState(new BlockPos((chunk.x << 4) + x, (sectionY << 4) + y, (chunk.z << 4) + z));
    }

    private Set<BlockState> palette() {
        Set<BlockState> palette = new HashSet<>();
        int set = 0;
        for (var entry : chunk.getStates().entrySet()) {
            // Rebuilt from the chunk's blocks on every call, unlike the server, which keeps each
            // section's palette.
            if (entry.getKey().getY() >> 4 != sectionY) continue;
            palette.add(entry.getValue());
            set++;
        }
        if (set < 4096) palette.add(Blocks.AIR.defaultBlockState());
        return palette;
    }

    /** Sets the biome of the cell at x, y and z in the section (0 to 3). */
    public void setBiome(int x, int y, int z, Holder<Biome> biome) {
        chunk.biomes.put(List.of((chunk.x << 2) + x, (sectionY << 2) + y, (chunk.z << 2) + z), biome);
    }

    public boolean hasOnlyAir() {
        return palette().stream().allMatch(BlockState::isAir);
    }

    /** Whether a state of its palette matches. */
    public boolean maybeHas(Predicate<BlockState> predicate) {
        return palette().stream().anyMatch(predicate);
    }
}
