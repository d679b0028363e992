// Stand-in for LibsDisguises' AgeableWatcher: a disguise that can be a baby.
package me.libraryaddict.disguise.disguisetypes.watchers;

public class AgeableWatcher extends LivingWatcher {
    private boolean baby;

    public void setBaby(boolean baby) {
        this.baby = baby;
    }
}
