// Stand-in for LibsDisguises' DisguiseType: the mob types a disguise can take, each with the kind of watcher
// that holds its values.
package me.libraryaddict.disguise.disguisetypes;

import me.libraryaddict.disguise.disguisetypes.watchers.AgeableWatcher;
import me.libraryaddict.disguise.disguisetypes.watchers.LivingWatcher;
import me.libraryaddict.disguise.disguisetypes.watchers.PhantomWatcher;
import me.libraryaddict.disguise.disguisetypes.watchers.SlimeWatcher;
import me.libraryaddict.disguise.disguisetypes.watchers.ZombieWatcher;

import java.util.function.Supplier;

public enum DisguiseType {
    ZOMBIE(ZombieWatcher::new), HUSK(ZombieWatcher::new), DROWNED(ZombieWatcher::new),
    /**
     * Pigs and villagers get a plain AgeableWatcher in this stub, while LibsDisguises gives them
     * their own PigWatcher and VillagerWatcher.
     */
    PIG(AgeableWatcher::new), COW(AgeableWatcher::new), SHEEP(AgeableWatcher::new), CHICKEN(AgeableWatcher::new),
    VILLAGER(AgeableWatcher::new), SLIME(SlimeWatcher::new), PHANTOM(PhantomWatcher::new),
    SKELETON(LivingWatcher::new), CREEPER(LivingWatcher::new), SPIDER(LivingWatcher::new), BLAZE(LivingWatcher::new),
    WITHER(LivingWatcher::new), ENDER_DRAGON(LivingWatcher::new);

    private final Supplier<LivingWatcher> watcher;

    DisguiseType(Supplier<LivingWatcher> watcher) {
        this.watcher = watcher;
    }

    LivingWatcher newWatcher() {
        return watcher.get();
    }
}
