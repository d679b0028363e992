// Stand-in for MythicMobs' MythicMob: a mob type of MythicMobs' config, by its internal name.
package io.lumine.mythic.api.mobs;

public class MythicMob {
    private final String internalName;

    public MythicMob(String internalName) {
        this.internalName = internalName;
    }

    public String getInternalName() {
        return internalName;
    }
}
