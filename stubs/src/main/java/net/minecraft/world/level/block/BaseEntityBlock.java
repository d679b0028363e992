// Stand-in for the server's BaseEntityBlock: a block with a block entity.
package net.minecraft.world.level.block;

public class BaseEntityBlock extends Block implements EntityBlock {
    BaseEntityBlock(String id) {
        // Every block here sounds as stone; the server's spawner sounds as metal.
        super(id, SoundType.STONE);
    }
}
