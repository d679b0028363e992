// Stand-in for the MythicMobs plug-in: reads skill and drop lines, firing the load events for what it doesn't
// know itself (here: everything), keeps what other plug-ins supplied, casts mechanics at entities and rolls
// drops. "mythicmobs reload" reads every line again.
package io.lumine.mythic.bukkit;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.drops.DropMetadata;
import io.lumine.mythic.api.drops.IDrop;
import io.lumine.mythic.api.drops.IItemDrop;
import io.lumine.mythic.api.adapters.AbstractItemStack;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillCaster;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.events.MythicDropLoadEvent;
import io.lumine.mythic.bukkit.events.MythicMechanicLoadEvent;
import io.lumine.mythic.bukkit.events.MythicTargeterLoadEvent;
import io.lumine.mythic.core.drops.CustomDrop;
import io.lumine.mythic.core.skills.SkillExecutor;
import io.lumine.mythic.core.skills.SkillMechanic;
import io.lumine.mythic.core.skills.SkillTargeter;
import io.lumine.mythic.core.skills.mechanics.CustomMechanic;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

import java.util.HashMap;
import java.util.Map;

public class MythicMobsPlugin extends JavaPlugin implements CommandExecutor {
    private final SkillExecutor skillExecutor = new SkillExecutor();
    private final Map<String, SkillMechanic> mechanics = new HashMap<>();
    private final Map<String, SkillTargeter> targeters = new HashMap<>();
    private final Map<String, IDrop> drops = new HashMap<>();

    @Override
    public void onEnable() {
        ((CraftServer) getServer()).registerCommand(new PluginCommand("mythicmobs", this));
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only the single argument "reload" is handled; any other input returns false.
        if (args.length != 1 || !args[0].equals("reload")) return false;
        // Reload fires the load event again for every line already read, so a line whose plug-in
        // no longer registers anything becomes null.
        mechanics.replaceAll((line, old) -> loadMechanic(line));
        targeters.replaceAll((line, old) -> loadTargeter(line));
        drops.replaceAll((line, old) -> loadDrop(line));
        return true;
    }

    /** The mechanic of the line, "name{options}", as read; null when no plug-in supplied it. */
    public SkillMechanic getMechanic(String line) {
        // The cache is guarded by containsKey rather than get, so a null result for a line nobody
        // supplied is kept and its event is not fired again until reload.
        if (!mechanics.containsKey(line)) mechanics.put(line, loadMechanic(line));
        return mechanics.get(line);
    }

    public SkillTargeter getTargeter(String line) {
        if (!targeters.containsKey(line)) targeters.put(line, loadTargeter(line));
        return targeters.get(line);
    }

    public IDrop getDrop(String line) {
        if (!drops.containsKey(line)) drops.put(line, loadDrop(line));
        return drops.get(line);
    }

    private SkillMechanic loadMechanic(String line) {
        MythicMechanicLoadEvent event = new MythicMechanicLoadEvent(new CustomMechanic(skillExecutor, line), new MythicLineConfig(line));
        getServer().getPluginManager().callEvent(event);
        return event.getMechanic();
    }

    private SkillTargeter loadTargeter(String line) {
        MythicTargeterLoadEvent event = new MythicTargeterLoadEvent(new MythicLineConfig(line));
        getServer().getPluginManager().callEvent(event);
        return event.getTargeter();
    }

    private IDrop loadDrop(String line) {
        MythicDropLoadEvent event = new MythicDropLoadEvent(new CustomDrop(line), new MythicLineConfig(line));
        getServer().getPluginManager().callEvent(event);
        return event.getDrop();
    }

    public static SkillResult cast(SkillMechanic mechanic, Entity caster, Entity target) {
        SkillMetadata data = new SkillMetadata(new SkillCaster(BukkitAdapter.adapt(caster)));
        // Throws ClassCastException when the mechanic is not an ITargetedEntitySkill; roll
        // likewise needs an IItemDrop.
        return ((ITargetedEntitySkill) mechanic).castAtEntity(data, BukkitAdapter.adapt(target));
    }

    /** The items the drop gives for the amount rolled, or null for none. */
    public static ItemStack roll(IDrop drop, double amount) {
        AbstractItemStack item = ((IItemDrop) drop).getDrop(new DropMetadata(), amount);
        return item == null ? null : BukkitAdapter.adapt(item);
    }
}
