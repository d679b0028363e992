// Stand-in for LibsDisguises' SlimeWatcher: a slime disguise's size.
package me.libraryaddict.disguise.disguisetypes.watchers;

public class SlimeWatcher extends LivingWatcher {
    private int size = 1;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
