/*
 * Bridges ItemsAdder custom entities with Citizens NPCs through a trait registered under the name
 * "customentity", and keeps those NPCs alive across ItemsAdder unloads and reloads. unregister
 * removes the trait and marks each NPC that carried it with a "has_customentity" data flag before
 * despawning it. The first reload afterwards finds those flags and reloads each flagged NPC from
 * Citizens' own saved data, which is read through reflection. Every later reload saves all NPCs
 * first and then respawns the ones that still have the trait. The isReload flag records which of
 * these two paths applies.
 */
package dev.lone.itemsadder.Core.OtherPlugins.Citizens;

import com.google.common.collect.Iterables;

import app.api.ErrorLog;
import app.api.PlayerHolder;
import app.api.ReflectionUtil;

import java.util.ArrayList;
import java.util.List;

import net.citizensnpcs.Citizens;
import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.event.DespawnReason;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCRegistry;
import net.citizensnpcs.api.npc.SimpleNPCDataStore;
import net.citizensnpcs.api.trait.Trait;
import net.citizensnpcs.api.trait.TraitInfo;
import net.citizensnpcs.api.util.DataKey;
import net.citizensnpcs.api.util.Storage;

import org.apache.commons.lang.reflect.MethodUtils;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.LivingEntity;
import org.jetbrains.annotations.Nullable;

public class CitizensHook {
    /**
     * Non-null exactly while the trait is registered with Citizens; isRegistered reads this.
     */
    private static TraitInfo trait = null;
    /**
     * Set to true at the end of reload, so only the first reload takes the flag-based restore
     * path. It stays false while the NPC registry is empty, because reload returns early in that
     * case.
     */
    private static boolean isReload = false;

    public static boolean isRegistered(){
        return trait != null;
    }

    public static void register() {
        // The name must match the "customentity" name that CustomEntityTrait passes to its
        // superclass, because unregister and reload find trait instances by this string.
        trait = TraitInfo.create(CustomEntityTrait.class).withName("customentity");
        CitizensAPI.getTraitFactory().registerTrait(trait);
        ErrorLog.info("Registered Citizens NPC Trait: " + trait.getTraitName());
    }

    public static void unregister() {
        if (trait != null) {
            try {
                CitizensAPI.getTraitFactory().deregisterTrait(trait);
                trait = null;
                // Only NPCs that carry the trait are flagged and despawned. The break stops
                // checking further traits once the trait is found, so each NPC is handled once.
                for (NPC npc : CitizensAPI.getNPCRegistry()) {
                    for (Trait t : npc.getTraits()) {
                        if (t.getName().equals("customentity")) {
                            // Flag the NPC so that reload() loads it again
                            npc.data().set("has_customentity", true);
                            npc.despawn(DespawnReason.RELOAD);
                            ErrorLog.info("Despawned Citizens NPC " + npc.getId() + " on ItemsAdder unload.");
                            break;
                        }
                    }
                }
            } catch (Throwable e) {
                ErrorLog.error("Failed to unregister CustomEntity trait for Citizens . " +
                        "Try to update to the latest version.", e);
            }
        }
    }

    public static void reload() {
        // With no NPCs there is nothing to restore. isReload is left unchanged, so the next reload
        // that does find NPCs still takes the first-load path.
        if (Iterables.size(CitizensAPI.getNPCRegistry()) == 0)
            return;
        ErrorLog.info("Reloading ItemsAdder Custom Entities Citizens NPCs...");

        int count = 0;
        // On later reloads the NPCs are saved first, so the respawns below start from their
        // current stored state.
        if (isReload) {
            saveAll();
        }

        try {
            Citizens plugin = ((Citizens) CitizensAPI.getPlugin());
            // Reads the private "saves" field of the Citizens plugin and the "root" field of its
            // data store to reach the raw saved NPC entries. A renamed field throws and ends up in
            // the outer catch.
            SimpleNPCDataStore store = (SimpleNPCDataStore) ReflectionUtil.getFieldValue(Citizens.class, "saves", plugin);
            Storage storage = (Storage)ReflectionUtil.getFieldValue(SimpleNPCDataStore.class, "root", store);
            Iterable<DataKey> savedNpcKeys = storage.getKey("npc").getIntegerSubKeys();
            for (NPC npc : CitizensAPI.getNPCRegistry()) {
                if (isReload) {
                    for (Trait t : npc.getTraits()) {
                        if (t.getName().equals("customentity")) {
                            // Is Custom Entities NPC
                            respawn(npc);
                            count++;
                            break;
                        }
                    }
                } else {
                    if (npc.data().has("has_customentity")) {
                        npc.data().remove("has_customentity");
                        npc.despawn(DespawnReason.RELOAD);
                        try {
                            // Scans every saved entry for the one whose integer key equals this
                            // NPC's id. Entries whose trait list lacks "customentity" are skipped,
                            // and a matching entry without a name throws, which is caught below
                            // for this NPC alone.
                            for (DataKey key : savedNpcKeys) {
                                int id = Integer.parseInt(key.name());
                                if(id != npc.getId())
                                    continue;

                                if (!key.keyExists("name")) {
                                    throw new RuntimeException("Cound not find a name for NPC: " + npc.getId());
                                }


                                if(!key.getString("traitnames").contains("customentity")) {
                                    continue;
                                }

                                npc.load(key);
                            }

                            ErrorLog.info("Spawned Citizens NPC " + npc.getId() + " after ItemsAdder resources load.");
                            // The count goes up even when no saved entry matched, because the loop
                            // does not report whether load was called.
                            count++;
                        } catch (Throwable e) {
                            ErrorLog.error("Failed to respawn Custom Entities Citizens NPC: " + npc, e);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            ErrorLog.error("Failed to respawn Custom Entities Citizens NPCs", e);
        } finally {
            // Runs even after a failure, so the log always shows how many NPCs were handled before
            // the error.
            ErrorLog.info("Reloaded " + count + " ItemsAdder Custom Entities Citizens NPCs.");
        }

        isReload = true;
    }

    /**
     * Saves all Citizens NPCs.
     */
    public static void saveAll() {
        saveAll(false);
    }

    public static void saveAll(boolean asyncIfAvailable) {
        try {
            ErrorLog.info("Saving Citizens NPCs");
            try {
                ((Citizens) CitizensAPI.getPlugin()).storeNPCs(asyncIfAvailable);
            } catch (NoSuchMethodError ignored) {
                // Older version of CitizensAPI
                MethodUtils.getAccessibleMethod(Citizens.class, "storeNPCs", new Class[]{Boolean.TYPE}).invoke(CitizensAPI.getPlugin(), false);
            }
        } catch (Throwable e) {
            ErrorLog.error("Failed to save Citizens NPCs. Try to update to the latest version.", e);
        }
    }

    public static boolean isNPC(@Nullable LivingEntity entity) {
        if (entity == null)
            return false;
        NPCRegistry npcRegistry = CitizensAPI.getNPCRegistry();
        return npcRegistry.isNPC(entity);
    }

    public static void spawn(NPC npc) {
        if (!npc.isSpawned())
            npc.spawn(npc.getStoredLocation());
    }

    public static void respawn(NPC npc) {
        // Only NPCs that are already spawned are cycled; despawned NPCs are left alone.
        if (npc.isSpawned()) {
            npc.despawn();
            npc.spawn(npc.getStoredLocation());
        }
    }

    public static boolean isNameplateVisible(NPC npc) {
        // Defaults to true when the NPC has no nameplate metadata.
        return npc.data().get(NPC.Metadata.NAMEPLATE_VISIBLE, true);
    }

    @Nullable
    public static NPC getSelected(CommandSender sender) {
        return CitizensAPI.getDefaultNPCSelector().getSelected(sender);
    }

    @Nullable
    public static PlayerHolder getSelectedNpcEntityRenderer(CommandSender sender) {
        NPC npc = CitizensAPI.getDefaultNPCSelector().getSelected(sender);
        if (npc == null)
            return null;
        CustomEntityTrait trait = npc.getTraitNullable(CustomEntityTrait.class);
        if (trait == null)
            return null;
        return trait.getRenderer();
    }

    /**
     * Lists every NPC id in registry order as decimal strings, for example 0, 1, 7.
     */
    public static List<String> getNpcsIds() {
        List<String> ids = new ArrayList<String>();
        NPCRegistry npcRegistry = CitizensAPI.getNPCRegistry();
        for (NPC npc : npcRegistry) {
            ids.add(Integer.toString(npc.getId()));
        }
        return ids;
    }
}
