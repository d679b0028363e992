/*
 * Turns the replace_mobs_spawn settings of mob-behaviour custom items into Modifier rules grouped
 * by entity type, and applies those rules to creature spawns. loadModifiers fills the map, and
 * onCreatureSpawn looks up the spawned entity's type so the first matching rule can act. When
 * MythicMobs is present, the constructor also creates a MythicSpawnListener that reads the same
 * map through getModifiers, so rules loaded later are seen by both listeners.
 */
package app.api;

import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.bukkit.block.Biome;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.plugin.Plugin;

public class MobSpawnListener implements ManagedListener
{
    /**
     * Rules per entity type, kept in the order they were read; both listeners try them in this
     * order.
     */
    private final HashMap<EntityType, List<Modifier>> modifiers = new HashMap<>();

    public MobSpawnListener(Plugin plugin)
    {
        EventUtil.register(this, plugin);
        if (Main.hasMythicMobs)
        {
            new MythicSpawnListener(plugin, this);
        }
    }

    public HashMap<EntityType, List<Modifier>> getModifiers()
    {
        return modifiers;
    }

    public void loadModifiers()
    {
        Collection<CustomItemBehavior> items = CustomContentApi.getInstance().getItemsByBehaviour("mob");
        if (items == null)
        {
            return;
        }

        for (CustomItemBehavior item : items)
        {
            // This is a return, not a continue: the first item with no behaviours value ends
            // loading, and the items after it get no rules.
            if (item.getConfig().getValue(item.getConfigPath() + ".behaviours") == null)
            {
                return;
            }

            String behaviourPath = item.getConfigPath() + ".behaviours." + "mob";
            ConfigurationSection replaceSection = item.getConfig().getSection(behaviourPath + ".replace_mobs_spawn");
            if (replaceSection != null)
            {
                MobItem behaviour = (MobItem) item.components.get("mob");
                for (String key : replaceSection.getKeys(false))
                {
                    // valueOf throws on a missing or unknown type, reason or time name, which
                    // stops loadModifiers for every remaining entry. The defaults are reason
                    // NATURAL, chance 100, both times ANY, and -1 for max_height and
                    // max_sky_light, which Modifier reads as no height or light limit.
                    EntityType type = EntityType.valueOf(replaceSection.getString(key + ".type"));
                    Modifier m = new Modifier(item, behaviour, type, CreatureSpawnEvent.SpawnReason.valueOf(replaceSection.getString(key + ".reason", "NATURAL")),
                            replaceSection.getDouble(key + ".chance", 100.0D),
                            TimeOfDay.valueOf(replaceSection.getString(key + ".time.start", "ANY")),
                            TimeOfDay.valueOf(replaceSection.getString(key + ".time.end", "ANY")),
                            replaceSection.getInt(key + ".min_height", 0),
                            replaceSection.getInt(key + ".max_height", -1),
                            replaceSection.getInt(key + ".min_sky_light", 0),
                            replaceSection.getInt(key + ".max_sky_light", -1));
                    m.setSpawnAnother(replaceSection.getBoolean(key + ".spawn_another", false));
                    m.setMythicName(replaceSection.getString(key + ".replace_mythicmob.name", null));
                    m.setAlwaysReplace(replaceSection.getBoolean(key + ".replace_mythicmob.always", false));

                    if (replaceSection.contains(key + ".biomes"))
                    {
                        for (String biomeString : replaceSection.getStringList(key + ".biomes"))
                        {
                            // Biome names are upper-cased before the lookup, names that isBiome
                            // rejects are skipped silently, and a rule left with no biomes accepts
                            // any biome.
                            if (ItemDropper.isBiome(biomeString.toUpperCase()))
                            {
                                m.addBiome(Biome.valueOf(biomeString.toUpperCase()));
                            }
                        }
                    }
                    // The map is not cleared here, so a second call to loadModifiers adds every
                    // rule again.
                    if (!modifiers.containsKey(type))
                    {
                        modifiers.put(type, new ArrayList<>());
                    }
                    modifiers.get(type).add(m);
                    // Rules that name a MythicMobs mob are also registered on the item's MobItem.
                    if (m.getMythicName() != null)
                    {
                        behaviour.addModifier(m);
                    }
                }
            }
        }
    }

    /**
     * Because of MONITOR priority with ignoreCancelled, this runs after the other handlers and
     * only for spawns that are still not cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onCreatureSpawn(CreatureSpawnEvent event)
    {
        List<Modifier> list = modifiers.get(event.getEntity().getType());
        if (list == null)
        {
            return;
        }

        // Rules are tried in load order and the first one that matches acts on the spawn; the
        // loop stops there, so one spawn is acted on once.
        for (Modifier m : list)
        {
            if (m.matches(event))
            {
                m.applyTo(event.getEntity());
                break;
            }
        }
    }

}
