/*
 * Holds one spawn-replacement rule read from config and decides whether a given spawn satisfies
 * it. matches checks, in order, entity type and spawn reason, time of day, height, sky light, a
 * random chance roll, biome and finally SpawnExclusions, and any failed check returns false.
 * applyTo then either attaches the item's mob to the spawned entity or spawns a separate one at
 * its location, depending on spawnAnother.
 */
package app.api;

import java.util.HashSet;

import org.bukkit.block.Biome;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.CreatureSpawnEvent;

public class Modifier
{
    EntityType entityType;
    public double chance;
    TimeOfDay startTime;
    TimeOfDay endTime;
    MobItem mobItem;
    CustomItemBehavior customItem;
    boolean spawnAnother;
    int minHeight;
    int maxHeight;
    int minSkyLight;
    int maxSkyLight;
    /**
     * Compared by MythicSpawnListener with the internal name of a MythicMobs mob type; null ties
     * the rule to no such type.
     */
    String mythicName;
    boolean alwaysReplaceMythicNames;
    CreatureSpawnEvent.SpawnReason reason;
    public final HashSet<Biome> biomes;

    public Modifier(CustomItemBehavior customItem, MobItem mobItem, EntityType entityType, CreatureSpawnEvent.SpawnReason reason, double chance, TimeOfDay startTime, TimeOfDay endTime, int minHeight, int maxHeight, int minSkyLight, int maxSkyLight)
    {
        this.customItem = customItem;
        this.mobItem = mobItem;
        this.entityType = entityType;
        this.reason = reason;
        this.chance = chance;
        this.startTime = startTime;
        this.endTime = endTime;

        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
        this.minSkyLight = minSkyLight;
        this.maxSkyLight = maxSkyLight;
        biomes = new HashSet<>();
    }

    public void setSpawnAnother(boolean spawnAnother)
    {
        this.spawnAnother = spawnAnother;
    }

    public String getMythicName()
    {
        return mythicName;
    }

    public void setMythicName(String mythicName)
    {
        this.mythicName = mythicName;
    }

    public EntityType getType()
    {
        return entityType;
    }

    public CreatureSpawnEvent.SpawnReason getSpawnReason(){
        return reason;
    }

    public double getChance()
    {
        return chance;
    }

    public TimeOfDay getStartTime()
    {
        return startTime;
    }

    public TimeOfDay getEndTime()
    {
        return endTime;
    }

    public boolean matches(Entity entity, CreatureSpawnEvent.SpawnReason reason)
    {
        if (entity.getType() == entityType && reason == this.reason)
        {
            // With both ends set, the world time must fall between them. With only start set, the
            // current TimeOfDay must equal start. With only end set, or with neither, time is not
            // checked.
            if ((startTime != TimeOfDay.ANY) &&
                    (endTime != TimeOfDay.ANY))
            {
                if (!TimeOfDay.isBetween(entity.getWorld(), startTime, endTime))
                {
                    return false;
                }
            }
            else
            {
                if ((startTime != TimeOfDay.ANY) &&
                        (endTime == TimeOfDay.ANY))
                {
                    if (TimeOfDay.of(entity.getWorld()) != startTime)
                    {
                        return false;
                    }
                }
            }

            // -1 is the loader's default and turns this range check off, and minHeight is then
            // ignored too.
            if (maxHeight != -1)
            {
                if (!MathUtil.isInRange(entity.getLocation().getBlockY(), minHeight, maxHeight))
                {
                    return false;
                }
            }

            if (maxSkyLight != -1)
            {
                if (!MathUtil.isInRange(entity.getLocation().getBlock().getLightFromSky(), minSkyLight, maxSkyLight))
                {
                    return false;
                }
            }

            // Math.random gives [0,1), so the roll lies in [0,100): a chance of 100 always passes,
            // and a chance of 25 fails on a roll of 30. The roll is drawn before the biome and
            // exclusion checks.
            if (Math.random() * 100.0D > chance)
            {
                return false;
            }

            // An exception while reading the biome is swallowed and the check counts as passed. An
            // empty biome set accepts every biome.
            try
            {
                if (biomes.size() > 0)
                {
                    if (!biomes.contains(entity.getLocation().getBlock().getBiome()))
                    {
                        return false;
                    }
                }
            }
            catch (Exception ignored)
            {
            }

            return !SpawnExclusions.isExcluded(entity);
        }
        return false;
    }

    public boolean matches(CreatureSpawnEvent event)
    {
        return matches(event.getEntity(), event.getSpawnReason());
    }

    public void applyTo(Entity entity)
    {
        // attachDisguise is given the spawned entity itself, while spawnDisguised gets only its
        // location; applyTo itself neither removes nor cancels the original entity.
        if (!spawnAnother)
        {
            CustomContentApi.getInstance().mobSpawner.attachDisguise(mobItem, entity);
        }
        else
        {
            CustomContentApi.getInstance().mobSpawner.spawnDisguised(mobItem, entity.getLocation());
        }
    }

    public boolean isAlwaysReplace()
    {
        return alwaysReplaceMythicNames;
    }

    public void setAlwaysReplace(boolean alwaysReplaceMythicNames)
    {
        this.alwaysReplaceMythicNames = alwaysReplaceMythicNames;
    }

    public void addBiome(Biome b)
    {
        biomes.add(b);
    }
}
