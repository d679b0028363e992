/*
 * Spawn egg component of a custom item, built either for a vanilla entity type or for another
 * custom item that carries a mob component. The mob is looked up on first use and cached, and
 * onInteract spawns whichever kind the egg was built with.
 */
package app.api;

import javax.annotation.Nullable;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class SpawnEggItem extends ConfigElement {
    public static final String SPAWN_EGG_ID = "spawn_egg";
    public EntityType entityType;
    public CustomItemBehavior mobStack;
    private MobItem cachedMob;

    public SpawnEggItem(CustomItemBehavior customStack, EntityType entityType) {
        super(customStack);
        this.entityType = entityType;
    }

    public SpawnEggItem(CustomItemBehavior customStack, CustomItemBehavior mobStack) {
        super(customStack);
        this.mobStack = mobStack;
    }

    @Nullable
    public MobItem getMob() {
        // Only a found mob is cached, so a null result is looked up again on the next call.
        if (cachedMob == null) {
            if (mobStack == null || !mobStack.components.has("mob")) return null;
            cachedMob = (MobItem) mobStack.components.get("mob");
        }
        return cachedMob;
    }

    public boolean hasCustomStack() {
        return mobStack != null;
    }

    /**
     * A right click on a block with an egg spawns its mob on top of the block, in place of a vanilla egg's
     * mob, and takes one egg.
     */
    public static void onInteract(PlayerInteractEvent event, CustomItemBehavior item, ItemStack stack) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || !(item.components.get(SPAWN_EGG_ID) instanceof SpawnEggItem egg)) {
            return;
        }
        event.setCancelled(true);
        // For example, clicking a block at (10, 64, -3) spawns at (10.5, 65, -2.5), the centre of
        // the block above.
        Location location = event.getClickedBlock().getRelative(BlockFace.UP).getLocation().add(0.5, 0, 0.5);
        // Which branch runs depends on the constructor used: the mob-stack form takes the
        // disguised custom mob path, and the entity-type form spawns the vanilla entity.
        if (egg.hasCustomStack()) {
            CustomContentApi.getInstance().mobSpawner.spawnDisguised(egg.getMob(), location);
        } else {
            location.getWorld().spawnEntity(location, egg.entityType);
        }
        // One egg is taken in both branches, whether or not anything appeared.
        ItemUtils.decrementOne(stack);
    }
}
