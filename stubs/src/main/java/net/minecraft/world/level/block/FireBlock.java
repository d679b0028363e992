// Stand-in for the server's FireBlock: fire and its age.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class FireBlock extends Block {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 15);

    FireBlock() {
        // The server's fire sounds as wool, not wood.
        super("fire", SoundType.WOOD, AGE);
    }
}
