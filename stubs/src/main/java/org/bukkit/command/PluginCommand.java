// Stand-in for the Bukkit API's PluginCommand: a command declared in plugin.yml, run by its executor.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owner = owner;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Unlike Bukkit, this does not check that the owning plugin is enabled or test the
        // sender's permission, and it sends no usage message when onCommand returns false.
        CommandExecutor target = executor != null ? executor : owner instanceof CommandExecutor e ? e : null;
        return target != null && target.onCommand(sender, this, label, args);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }

    public TabCompleter getTabCompleter() {
        return tabCompleter;
    }

    public Plugin getPlugin() {
        return owner;
    }
}
