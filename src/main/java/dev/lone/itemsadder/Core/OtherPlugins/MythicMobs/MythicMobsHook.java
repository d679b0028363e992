/*
 * Bukkit listener that plugs custom mechanics, item drops and a targeter into MythicMobs while it
 * loads configuration, plus static helpers that read optional values from a MythicMobs line
 * config. One lazily created instance is shared: inst creates it, register subscribes it through
 * EventUtil, and reload and unregister act only once it exists. Each load handler matches the
 * configured name or key and registers the matching object; unmatched names register nothing.
 * reload reruns the MythicMobs reload command, so the load events fire again.
 */
package dev.lone.itemsadder.Core.OtherPlugins.MythicMobs;

import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.drops.CustomItemDrop;
import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.mechanics.BoneMechanic;
import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.mechanics.CustomEntityMechanic;
import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.mechanics.DismountMechanic;
import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.mechanics.MountMechanic;
import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.targeters.BoneTargeter;

import app.api.CustomContentApi;
import app.api.CustomItemBehavior;
import app.api.EventUtil;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.bukkit.events.MythicDropLoadEvent;
import io.lumine.mythic.bukkit.events.MythicMechanicLoadEvent;
import io.lumine.mythic.bukkit.events.MythicTargeterLoadEvent;
import io.lumine.mythic.core.skills.SkillMechanic;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

public class MythicMobsHook implements Listener
{
    /**
     * The single shared listener, created on the first inst call.
     */
    private static MythicMobsHook instance;

    public static MythicMobsHook inst()
    {
        if (instance == null)
        {
            instance = new MythicMobsHook();
        }
        return instance;
    }

    public void register(Plugin plugin)
    {
        // Registers the shared instance, not this, so calling register on any object subscribes
        // the same listener.
        EventUtil.register(MythicMobsHook.inst(), plugin);
    }

    public static void reload()
    {
        if (instance != null)
        {
            // Runs as the console, and only after inst has been called at least once.
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "mythicmobs reload");
        }
    }

    public void unregister()
    {
        if (instance != null)
        {
            EventUtil.unregister(instance);
        }
    }

    @EventHandler
    public void onMythicMechanicLoad(MythicMechanicLoadEvent event)
    {
        SkillMechanic mechanic = null;

        // The name is lowercased, so "CustomEntity" and "customentity" both match. Each mechanic
        // gets the container, the raw config line and the parsed config.
        switch (event.getMechanicName().toLowerCase())
        {
            case "customentity":
                mechanic = new CustomEntityMechanic(event.getContainer(), event.getConfig()
                        .getLine(), event.getConfig());
                break;
            case "bone":
                mechanic = new BoneMechanic(event.getContainer(), event.getConfig()
                        .getLine(), event.getConfig());
                break;
            case "mountentity":
                mechanic = new MountMechanic(event.getContainer(), event.getConfig()
                        .getLine(), event.getConfig());
                break;
            case "dismountentity":
                mechanic = new DismountMechanic(event.getContainer(), event.getConfig()
                        .getLine(), event.getConfig());
                break;
        }

        // For names not listed above the mechanic stays null and nothing is registered.
        if (mechanic != null)
        {
            event.register(mechanic);
        }
    }

    @EventHandler
    public void onMythicDropLoad(MythicDropLoadEvent event)
    {
        // The drop's config key is looked up as a custom item id. A key naming an existing item,
        // such as "myns:ruby", registers a CustomItemDrop; any other key is ignored.
        CustomItemBehavior customItem = CustomContentApi.getInstance().getCustomItem(event.getConfig()
                .getKey());
        if (customItem != null)
        {
            event.register(new CustomItemDrop(event.getConfig(), event.getContainer()
                    .getLine(), customItem));
        }
    }

    @EventHandler
    public void onMythicTargeterLoad(MythicTargeterLoadEvent event)
    {
        BoneTargeter targeter = null;

        // Matching is case-insensitive, and "bone" is the only targeter handled.
        switch (event.getTargeterName()
                .toLowerCase())
        {
            case "bone":
                targeter = new BoneTargeter(event.getConfig());
                break;
        }

        if (targeter != null)
        {
            event.register(targeter);
        }
    }


    // utils
    public static boolean hasProp(MythicLineConfig lineConfig, String prop)
    {
        // A property counts as present when getString returns non-null for it.
        return lineConfig.getString(prop) != null;
    }

    @Nullable
    public static Integer getInteger(MythicLineConfig lineConfig, String prop)
    {
        // The presence check comes first, so an absent property gives null rather than
        // getInteger's own result.
        if (hasProp(lineConfig, prop))
        {
            return lineConfig.getInteger(prop);
        }
        return null;
    }

    @Nullable
    public static Boolean getBoolean(MythicLineConfig lineConfig, String prop)
    {
        // Works like getInteger: an absent property gives null.
        if (hasProp(lineConfig, prop))
        {
            return lineConfig.getBoolean(prop);
        }
        return null;
    }

    @Nullable
    public static Integer getInteger(MythicLineConfig lineConfig, String... props)
    {
        // Names are tried in order and the first present one wins. For example, with props
        // ("amount", "a") and only "a" set, the value of "a" is returned; if none is set, the
        // result is null. A single-string call resolves to the non-varargs overload above.
        for (String prop : props)
        {
            Integer v = getInteger(lineConfig, prop);
            if (v != null)
            {
                return v;
            }
        }
        return null;
    }

    @Nullable
    public static Boolean getBoolean(MythicLineConfig lineConfig, String... props)
    {
        // Same first-present-wins search as the varargs getInteger, for boolean values.
        for (String prop : props)
        {
            Boolean v = getBoolean(lineConfig, prop);
            if (v != null)
            {
                return v;
            }
        }
        return null;
    }
}
