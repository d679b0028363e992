/*
 * Declares version-specific block behaviour: sounds per material, neighbour shape updates,
 * scheduled ticks, observer power, liquid spread and lighting. Every sound getter except the fall
 * sound may return null.
 */
package app.api;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.jetbrains.annotations.Nullable;

public interface BlockPlacementSupport {

    void setArmorstandSpawner(Block block, CustomBlockInstance customBlock);

    @Nullable
    Sound getBreakSound(Material material);

    @Nullable
    Sound getPlaceSound(Material material);

    @Nullable
    Sound getHitSound(Material material);

    @Nullable
    Sound getStepSound(Material material);

    Sound getFallSound(Material material);

    void updateNeighbourShapes(Block block);

    void scheduleTick(Block block);

    void setObserverPowered(Block block, boolean hasQuasiPower);

    boolean spreadNearLiquids(Block block);

    void setLight(Block block, int light);

    /**
     * Clearing light means setting it to level 0, so implementations only need to provide
     * setLight.
     */
    default void clearLight(Block block) {
        setLight(block, 0);
    }
}
