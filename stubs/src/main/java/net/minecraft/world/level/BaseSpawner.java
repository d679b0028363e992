// Stand-in for the server's BaseSpawner: the settings a spawner was loaded with. It never spawns here.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

public class BaseSpawner {
    private CompoundTag data = new CompoundTag();

    public void load(Level level, BlockPos pos, CompoundTag tag) {
        data = tag.copy();
    }

    /** Writes its settings into the tag. */
    public CompoundTag save(CompoundTag tag) {
        tag.merge(data);
        return tag;
    }
}
