// Stand-in for LibsDisguises' LivingWatcher: the values a living disguise shows.
package me.libraryaddict.disguise.disguisetypes.watchers;

/**
 * Each setter in this stub only stores its value, while LibsDisguises' watchers also send the
 * changed value to the players who see the disguise.
 */
public class LivingWatcher {
    private boolean invisible;
    private boolean swimming;
    private float pitchLock;
    private float yawLock;
    private float yModifier;
    private String customName;
    private boolean customNameVisible;

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setSwimming(boolean swimming) {
        this.swimming = swimming;
    }

    public void setPitchLock(float pitchLock) {
        this.pitchLock = pitchLock;
    }

    public void setYawLock(float yawLock) {
        this.yawLock = yawLock;
    }

    public void setYModifier(float yModifier) {
        this.yModifier = yModifier;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }
}
