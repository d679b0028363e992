package app.api;

import org.bukkit.entity.Player;

/**
 * What a player has turned on: a player with the NBT fix permission has the offers of every
 * merchant fixed, villagers included, while Config.nbtFixForMerchants is on.
 */
public class PlayerSettings {
    public static final String NBT_FIX_PERMISSION = "ia.user.merchant.nbt-fix";

    public boolean isNbtFixEnabledFor(Player player) {
        // Nothing is cached: each call checks the player's current permissions.
        return player.hasPermission(NBT_FIX_PERMISSION);
    }
}
