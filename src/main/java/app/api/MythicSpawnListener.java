/*
 * Applies the shared Modifier rules to mobs spawned through MythicMobs, looked up by the Bukkit
 * entity type of the spawned mob.
 */
package app.api;

import io.lumine.mythic.bukkit.events.MythicMobSpawnEvent;

import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.plugin.Plugin;

public class MythicSpawnListener implements ManagedListener {
    MobSpawnListener spawnListener;

    public MythicSpawnListener(Plugin plugin, MobSpawnListener spawnListener)
    {
        this.spawnListener = spawnListener;
        EventUtil.register(this, plugin);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onMythicSpawn(MythicMobSpawnEvent event)
    {
        List<Modifier> list = spawnListener.getModifiers().get(event.getEntity().getType());

        if (list == null)
        {
            return;
        }

        for (Modifier m : list)
        {
            // For each rule in order, an always-replace rule whose mythic name equals the mob's
            // internal name applies with no other checks. Any other rule is tested as a
            // CUSTOM-reason spawn, and the first hit applies and ends the loop.
            if (m.isAlwaysReplace() && event.getMobType().getInternalName().equals(m.getMythicName()))
            {
                m.applyTo(event.getEntity());
                return;
            }

            if (m.matches(event.getEntity(), CreatureSpawnEvent.SpawnReason.CUSTOM))
            {
                m.applyTo(event.getEntity());
                return;
            }
        }
    }
}
