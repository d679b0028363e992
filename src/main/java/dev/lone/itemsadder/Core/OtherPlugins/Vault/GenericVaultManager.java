package dev.lone.itemsadder.Core.OtherPlugins.Vault;

import net.milkbowl.vault.chat.Chat;

import org.bukkit.Bukkit;

/**
 * The hooks into the chat plug-in that holds players' prefixes and suffixes: Vault's chat service. No
 * PermissionsEx hook is made here, so pexHook stays null.
 */
public final class GenericVaultManager {
    public static GenericVault vaultHook;
    public static GenericVault pexHook;

    private GenericVaultManager() {}

    /**
     * Hooks Vault's chat service where one is registered; the start calls it once every plug-in is enabled.
     */
    public static void hook() {
        // load gives the highest-priority provider, or null when none is registered.
        Chat chat = Bukkit.getServer().getServicesManager().load(Chat.class);
        // When no Chat service is registered, vaultHook stays null and hasHooked stays false.
        if (chat != null) vaultHook = new GenericVault(chat);
    }

    /**
     * Stays false until hook has run, one scheduled task after enable.
     */
    public static boolean hasHooked() {
        return vaultHook != null || pexHook != null;
    }
}
