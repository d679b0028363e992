package app.api;

import me.libraryaddict.disguise.DisguiseAPI;
import me.libraryaddict.disguise.disguisetypes.MobDisguise;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/**
 * A mob disguised as a mob item: its disguise and, when the item shows one, its boss bar.
 */
public class DisguiseHandle {
    private final MobItem behaviour;
    private final MobDisguise disguise;
    private BossBar bossBar;
    private NamespacedKey bossBarKey;

    public DisguiseHandle(MobItem behaviour, MobDisguise disguise) {
        this.behaviour = behaviour;
        this.disguise = disguise;
    }

    /**
     * Spawns a mob of the item's entity type and disguises it.
     */
    public static DisguiseHandle spawn(MobItem mob, Location location) {
        // The mob spawns with the item's entity type and is then disguised. The handle is whatever
        // the item's disguise call returns.
        return attach(mob, location.getWorld().spawnEntity(location, mob.entityType));
    }

    public static DisguiseHandle attach(MobItem mob, Entity entity) {
        return mob.disguise(entity);
    }

    public MobItem getBehaviour() {
        return behaviour;
    }

    public MobDisguise getDisguise() {
        return disguise;
    }

    public BossBar getBossBar() {
        return bossBar;
    }

    public void setBossBar(BossBar bossBar, NamespacedKey key) {
        this.bossBar = bossBar;
        this.bossBarKey = key;
    }

    /**
     * Puts the disguise back on the mob if it lost it, and shows the boss bar, at the mob's health, to the
     * players of its world.
     */
    public void tick() {
        Entity entity = disguise.getEntity();
        // Re-applied every tick because the mob can lose its disguise. It is only re-applied when
        // the entity is not already disguised.
        if (!DisguiseAPI.isDisguised(entity)) {
            DisguiseAPI.disguiseToAll(entity, disguise);
        }
        // Without a boss bar, or for an entity that is not living, only the disguise is kept up.
        if (bossBar == null || !(entity instanceof LivingEntity living)) {
            return;
        }
        showHealth(living.getHealth());
        // Players who left the mob's world are dropped from the bar first. Then every player now
        // in that world is added.
        for (Player player : bossBar.getPlayers()) {
            if (player.getWorld() != entity.getWorld()) bossBar.removePlayer(player);
        }
        for (Player player : entity.getWorld().getPlayers()) {
            bossBar.addPlayer(player);
        }
    }

    /**
     * The mob is about to take this damage: the boss bar shows the health left.
     */
    public void damage(double amount) {
        if (bossBar != null && disguise.getEntity() instanceof LivingEntity living) {
            // Shows the health after the hit, because the damage is not applied yet. E.g. 20
            // health and 6 damage shows 14.
            showHealth(living.getHealth() - amount);
        }
    }

    private void showHealth(double health) {
        // Health over max health, clamped to the 0 to 1 range that setProgress accepts. E.g. 14 of
        // 20 shows 0.7, and overkill shows 0.
        bossBar.setProgress(Math.max(0, Math.min(1, health / ((LivingEntity) disguise.getEntity()).getMaxHealth())));
    }

    /**
     * Shows the item's name above the disguise.
     */
    public void showName() {
        disguise.getWatcher().setCustomName(behaviour.parentItem.getDisplayName());
        disguise.getWatcher().setCustomNameVisible(true);
    }

    /**
     * The mob hit something: the disguise swings its arm.
     */
    public void onAttack() {
        if (disguise.getEntity() instanceof LivingEntity living) {
            living.swingMainHand();
        }
    }

    /**
     * Takes the disguise off the mob and removes its boss bar.
     */
    public void remove() {
        DisguiseAPI.undisguiseToAll(disguise.getEntity());
        // The key also takes the bar out of the server's registry. setBossBar sets the bar and the
        // key together.
        if (bossBar != null) {
            bossBar.removeAll();
            Bukkit.removeBossBar(bossBarKey);
        }
    }
}
