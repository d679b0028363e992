// Stand-in for Citizens' CitizensAPI: the static front over the running Citizens plug-in.
package net.citizensnpcs.api;

import net.citizensnpcs.Citizens;
import net.citizensnpcs.api.npc.NPCRegistry;
import net.citizensnpcs.api.npc.NPCSelector;
import net.citizensnpcs.api.trait.TraitFactory;

import org.bukkit.plugin.Plugin;

public final class CitizensAPI {
    private static Citizens plugin;

    private CitizensAPI() {}

    /** Set by the Citizens plug-in when it enables. */
    public static void setImplementation(Citizens citizens) {
        plugin = citizens;
    }

    public static Plugin getPlugin() {
        return plugin;
    }

    public static NPCRegistry getNPCRegistry() {
        return plugin.registry;
    }

    public static TraitFactory getTraitFactory() {
        return plugin.traitFactory;
    }

    public static NPCSelector getDefaultNPCSelector() {
        return plugin.selector;
    }
}
