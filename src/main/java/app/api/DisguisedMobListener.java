/*
 * Tracks disguised mobs in DisguisedMobManager's static maps, keyed by the disguised entity's
 * UUID, and feeds game events into each mob's DisguiseHandle. spawnDisguised and attachDisguise
 * register handles; boss-bar mobs also go into a second map. A repeating ticker ticks every handle
 * and removes handles whose entity is no longer valid. Damage to a tracked mob is sent to its
 * handle: player and arrow hits go through onDamageByEntity, which may also show the name, and all
 * other damage goes through onEntityDamage. Attacks made by a tracked mob and wither skulls fired
 * by a tracked wither go to its handle and behaviour. Each data load rebuilds the manager.
 */
package app.api;

import dev.lone.itemsadder.api.Events.ItemsAdderLoadDataEvent;

import java.util.Map;
import java.util.UUID;

import me.libraryaddict.disguise.DisguiseAPI;

import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Wither;
import org.bukkit.entity.WitherSkull;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.plugin.Plugin;

public class DisguisedMobListener implements ManagedListener
{
    private final Plugin plugin;
    /**
     * Null until the first ItemsAdderLoadDataEvent; the ticker reads it, and the ticker only
     * starts after it is assigned.
     */
    private DisguisedMobManager mobManager;

    public DisguisedMobListener(Plugin plugin)
    {
        this.plugin = plugin;
        EventUtil.register(this, plugin);
    }

    public DisguiseHandle spawnDisguised(MobItem mob, Location location)
    {
        DisguiseHandle handle = DisguiseHandle.spawn(mob, location);
        // The key is the disguise's entity UUID, which is the same key every damage and launch
        // handler below looks up.
        DisguisedMobManager.disguised.put(handle.getDisguise().getEntity().getUniqueId(), handle);
        if (mob.showBossBar)
        {
            // Only mobs with showBossBar are added here, on top of the general map.
            DisguisedMobManager.bossBarMobs.put(handle.getDisguise().getEntity().getUniqueId(), handle);
        }
        return handle;
    }

    public void attachDisguise(MobItem mob, Entity entity)
    {
        DisguiseHandle handle = DisguiseHandle.attach(mob, entity);
        DisguisedMobManager.disguised.put(handle.getDisguise().getEntity().getUniqueId(), handle);
        if (mob.showBossBar)
        {
            DisguisedMobManager.bossBarMobs.put(handle.getDisguise().getEntity().getUniqueId(), handle);
        }
    }

    private void startTicker()
    {
        Scheduler.runTimer(task ->
        {
            for (Map.Entry<UUID, DisguiseHandle> entry : DisguisedMobManager.disguised.entrySet())
            {
                // Invalid entities are removed through the manager instead of being ticked, so a
                // dead or despawned mob stops being processed on the next pass.
                if (!entry.getValue().getDisguise().getEntity().isValid())
                {
                    this.mobManager.remove(entry.getValue().getDisguise().getEntity());
                    continue;
                }
                entry.getValue().tick();
            }
        }, 0, 10); // 10 ticks == 0.5s
    }

    @EventHandler
    private void onDataLoad(ItemsAdderLoadDataEvent e)
    {
        // A new manager is built on every data load, in place of the last load's manager and
        // ticker; the ticker only starts when it is enabled.
        Scheduler.removeTasks(this.getClass());
        ManagedListener.tryUnregister(this.mobManager);
        this.mobManager = new DisguisedMobManager(this.plugin);
        if (this.mobManager.enabled)
        {
            this.mobManager.load();
            this.mobManager.start();
            this.startTicker();
        }
    }

    @EventHandler(ignoreCancelled = true)
    private void onDamageByEntity(EntityDamageByEntityEvent e)
    {
        // Events that EventUtil marks as fake are ignored, so synthetic damage does not reach the
        // handle.
        if (EventUtil.isFake(e))
        {
            return;
        }

        Entity damager = e.getDamager();
        if (damager.getType() != EntityType.PLAYER &&
                damager.getType() != EntityType.ARROW)
        {
            return;
        }

        if (e.getEntity().getType() == EntityType.PLAYER)
        {
            return;
        }

        // Both checks are needed: the entity must be disguised through the library and also be
        // registered here, since other disguised entities have no handle.
        if (!DisguiseAPI.isDisguised(e.getEntity()))
        {
            return;
        }

        if (!DisguisedMobManager.disguised.containsKey(e.getEntity().getUniqueId()))
        {
            return;
        }

        DisguiseHandle disguise = DisguisedMobManager.disguised
                .get(e.getEntity().getUniqueId());
        // The final damage, after armour and other modifiers, is what the handle receives.
        disguise.damage(e.getFinalDamage());

        // For an arrow the shooter is resolved from the projectile; arrows shot by non-players
        // still damage the handle above but return before the name is shown.
        Player shooter = null;
        if (e.getDamager().getType() == EntityType.PLAYER)
        {
            shooter = ((Player) e.getDamager());
        }
        else if (e.getDamager().getType() == EntityType.ARROW)
        {
            Arrow arrow = ((Arrow) e.getDamager());
            if (arrow.getShooter() instanceof Player)
            {
                shooter = ((Player) arrow.getShooter());
            }
        }

        if (shooter == null)
        {
            return;
        }

        // Show name if hit by player
        disguise.showName();
    }

    @EventHandler(ignoreCancelled = true)
    private void onEntityDamage(EntityDamageEvent e)
    {
        if (e.getEntity().getType() == EntityType.PLAYER)
        {
            return;
        }

        // Player and arrow hits are skipped so hits handled in onDamageByEntity are not counted
        // twice.
        if (e instanceof EntityDamageByEntityEvent byEntity && (byEntity.getDamager().getType() == EntityType.PLAYER ||
                byEntity.getDamager().getType() == EntityType.ARROW))
        {
            return;
        }

        if (!DisguiseAPI.isDisguised(e.getEntity()))
        {
            return;
        }

        if (!DisguisedMobManager.disguised.containsKey(e.getEntity().getUniqueId()))
        {
            return;
        }

        DisguisedMobManager.disguised.get(e.getEntity().getUniqueId()).damage(e.getFinalDamage());
    }

    @EventHandler(ignoreCancelled = true)
    private void onDamagerHit(EntityDamageByEntityEvent e)
    {
        if (EventUtil.isFake(e))
        {
            return;
        }

        // This runs on the same event type as onDamageByEntity, but looks at the damager, so a
        // tracked mob attacking anything triggers its onAttack.
        if (!DisguiseAPI.isDisguised(e.getDamager()))
        {
            return;
        }

        if (!DisguisedMobManager.disguised.containsKey(e.getDamager().getUniqueId()))
        {
            return;
        }

        DisguisedMobManager.disguised.get(e.getDamager().getUniqueId()).onAttack();
    }

    @SuppressWarnings({"deprecation"})
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onWitherSkullLaunch(ProjectileLaunchEvent event)
    {
        if (!(event.getEntity() instanceof WitherSkull))
        {
            return;
        }

        WitherSkull skull = ((WitherSkull) event.getEntity());
        if (!(skull.getShooter() instanceof Wither))
        {
            return;
        }

        Wither wither = ((Wither) skull.getShooter());
        if (!DisguiseAPI.isDisguised(wither))
        {
            return;
        }

        if (!DisguisedMobManager.disguised.containsKey(wither.getUniqueId()))
        {
            return;
        }

        DisguisedMobManager.disguised.get(wither.getUniqueId())
             .getBehaviour().launchProjectile(event, skull);
    }
}
