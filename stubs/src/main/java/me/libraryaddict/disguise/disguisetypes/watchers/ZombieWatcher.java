// Stand-in for LibsDisguises' ZombieWatcher: a zombie disguise, which can be a baby.
package me.libraryaddict.disguise.disguisetypes.watchers;

public class ZombieWatcher extends LivingWatcher {
    private boolean baby;

    public boolean isBaby() {
        return baby;
    }

    public void setBaby(boolean baby) {
        this.baby = baby;
    }
}
