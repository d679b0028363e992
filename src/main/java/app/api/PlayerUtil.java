package app.api;

import org.bukkit.entity.Player;

public final class PlayerUtil {
    public static final Exemptions exemptions = new Exemptions();

    private PlayerUtil() {}

    /**
     * Players the plug-in leaves alone: NPCs, which NPC plug-ins mark with "NPC" metadata.
     */
    public static final class Exemptions {
        public boolean isExempt(Player player) {
            return player.hasMetadata("NPC");
        }
    }
}
