// Stand-in for the server's TrapDoorBlock: a horizontal block in the upper or lower half of its space.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;

public class TrapDoorBlock extends HorizontalDirectionalBlock {
    public static final EnumProperty<Half> HALF = EnumProperty.create("half", Half.class);

    public TrapDoorBlock(String id, SoundType soundType) {
        // Half defaults to top here; the server's trapdoor defaults to bottom.
        super(id, soundType, FACING, HALF);
    }
}
