// Stand-in for LibsDisguises' PhantomWatcher: a phantom disguise's size.
package me.libraryaddict.disguise.disguisetypes.watchers;

public class PhantomWatcher extends LivingWatcher {
    private int size;

    public void setSize(int size) {
        this.size = size;
    }
}
