package app.api;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public final class PlayerUtil {
    /**
     * These shared instances back the static API; Players.isIgnored reads this one.
     */
    public static final Exemptions exemptions = new Exemptions();
    public static final Players players = new Players();
    public static final AttackCooldown attackCooldown = new AttackCooldown();

    private PlayerUtil() {}

    /**
     * Players the plug-in leaves alone: NPCs, which NPC plug-ins mark with "NPC" metadata.
     */
    public static final class Exemptions {
        public boolean isExempt(Player player) {
            // Only the presence of the "NPC" key matters, not its value.
            return player.hasMetadata("NPC");
        }
    }

    /**
     * A player's attack strength, which builds up again after each swing.
     */
    public static final class AttackCooldown {
        /**
         * The player's attack is not fully charged yet.
         */
        public boolean isActive(Player player) {
            // The cooldown is 1 when the attack is fully charged; 0.5 means half charged.
            return player.getAttackCooldown() < 1;
        }
    }

    /**
     * What a player is doing right now.
     */
    public static final class Players {
        /**
         * A dead or sleeping player does nothing else.
         */
        public boolean isBusy(Player player) {
            return player.isDead() || player.isSleeping();
        }

        public boolean isIgnored(Player player) {
            return exemptions.isExempt(player);
        }

        /**
         * The player left or died since.
         */
        public boolean isBlocked(Player player) {
            // Sleeping does not block, unlike isBusy.
            return !player.isOnline() || player.isDead();
        }

        /**
         * The entity carries the player, as a seat does.
         */
        public boolean isExempt(Player player, Entity entity) {
            // A player with no vehicle gives false. The entity must not be null.
            return entity.equals(player.getVehicle());
        }
    }
}
