// Stand-in for the server's UseOnContext: an item used by a player on a block's side.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class UseOnContext {
    private final Level level;
    private final Player player;
    private final InteractionHand hand;
    private final ItemStack item;
    private final BlockHitResult hit;

    public UseOnContext(Level level, Player player, InteractionHand hand, ItemStack item, BlockHitResult hit) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.item = item;
        this.hit = hit;
    }

    public Level getLevel() {
        return level;
    }

    public ItemStack getItemInHand() {
        return item;
    }

    public Direction getClickedFace() {
        return hit.getDirection();
    }

    public BlockPos getClickedPos() {
        return hit.getBlockPos();
    }

    public Vec3 getClickLocation() {
        return hit.getLocation();
    }
}
