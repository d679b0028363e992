// Stand-in for the Vault plug-in with a chat plug-in beside it: on enable it registers the Chat service, which
// holds each player's prefix and suffix.
package net.milkbowl.vault;

import net.milkbowl.vault.chat.Chat;

import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {
    @Override
    public void onEnable() {
        getServer().getServicesManager().register(Chat.class, new Chat(), this, ServicePriority.Normal);
    }
}
