// Stand-in for the server's ObserverBlock: its powered property.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class ObserverBlock extends Block {
    public static final BooleanProperty POWERED = BooleanProperty.create("powered");

    ObserverBlock() {
        // Lacks the server's facing property.
        super("observer", SoundType.STONE, POWERED);
    }
}
