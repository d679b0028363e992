// Stand-in for the server's PathNavigation: mobs on the stand-in server walk no paths, so theirs is always done.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    public boolean isDone() {
        return true;
    }
}
