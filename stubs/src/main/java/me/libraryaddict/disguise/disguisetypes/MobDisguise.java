// Stand-in for LibsDisguises' MobDisguise: a mob disguise's type, watcher values and settings, and the entity
// it is on.
package me.libraryaddict.disguise.disguisetypes;

import me.libraryaddict.disguise.disguisetypes.watchers.LivingWatcher;

import org.bukkit.entity.Entity;

import java.util.HashMap;
import java.util.Map;

public class MobDisguise {
    private final DisguiseType type;
    private final LivingWatcher watcher;
    private final Map<String, Object> customData = new HashMap<>();
    private Entity entity;
    private boolean upsideDown;
    private boolean modifyBoundingBox = true;
    private boolean replaceSounds = true;
    private boolean keepDisguiseOnPlayerDeath;

    /**
     * The type is taken without a check in this stub, while LibsDisguises' MobDisguise rejects a
     * type that is not a mob.
     */
    public MobDisguise(DisguiseType type) {
        this.type = type;
        this.watcher = type.newWatcher();
    }

    public DisguiseType getType() {
        return type;
    }

    public LivingWatcher getWatcher() {
        return watcher;
    }

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public void addCustomData(String key, Object data) {
        customData.put(key, data);
    }

    public void setUpsideDown(boolean upsideDown) {
        this.upsideDown = upsideDown;
    }

    public void setModifyBoundingBox(boolean modifyBoundingBox) {
        this.modifyBoundingBox = modifyBoundingBox;
    }

    public void setReplaceSounds(boolean replaceSounds) {
        this.replaceSounds = replaceSounds;
    }

    public void setKeepDisguiseOnPlayerDeath(boolean keepDisguiseOnPlayerDeath) {
        this.keepDisguiseOnPlayerDeath = keepDisguiseOnPlayerDeath;
    }
}
