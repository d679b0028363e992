/*
 * Version-specific player ability operations: setting a numeric game mode value, refreshing
 * abilities, and client-only flight state.
 */
package app.api;

import org.bukkit.entity.Player;

public interface AbilitiesNms {

    void setGamemode(Player p, float abilityValue);

    void refreshAbilities(Player player);

    /**
     * Only client-side changes.
     */
    void setFakeAbilities(Player p, boolean canFly, boolean isFlying, float flySpeed);
}
