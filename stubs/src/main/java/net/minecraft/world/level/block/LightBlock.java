// Stand-in for the server's LightBlock: its light level property.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LightBlock extends Block {
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);

    LightBlock() {
        super("light", SoundType.STONE, LEVEL);
    }
}
