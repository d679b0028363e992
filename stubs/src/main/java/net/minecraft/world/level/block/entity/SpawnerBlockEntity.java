// Stand-in for the server's SpawnerBlockEntity: a spawner block's spawner.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.block.state.BlockState;

public class SpawnerBlockEntity extends BlockEntity {
    private final BaseSpawner spawner = new BaseSpawner();

    public SpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public BaseSpawner getSpawner() {
        return spawner;
    }
}
