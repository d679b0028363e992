// Stand-in for the Bukkit API's EnderDragon: its flight phase.
package org.bukkit.entity;

public interface EnderDragon extends Mob {
    void setPhase(Phase phase);

    enum Phase {
        CIRCLING, STRAFING, FLY_TO_PORTAL, LAND_ON_PORTAL, HOVER
    }
}
