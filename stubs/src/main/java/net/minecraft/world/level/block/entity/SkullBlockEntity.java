// Stand-in for the server's SkullBlockEntity: a head, and the sound it gives a note block below it.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class SkullBlockEntity extends BlockEntity {
    @Nullable private ResourceLocation noteBlockSound;

    public SkullBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Nullable
    public ResourceLocation getNoteBlockSound() {
        return noteBlockSound;
    }

    public void setNoteBlockSound(@Nullable ResourceLocation sound) {
        this.noteBlockSound = sound;
    }
}
