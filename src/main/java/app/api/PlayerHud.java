package app.api;

import org.bukkit.entity.Player;

import java.util.List;

/**
 * A HUD of the item config: a value per player, from 0 to its max, starting at its default, kept in the
 * player data under its data key, with the triggers that change it or act on it.
 */
public class PlayerHud implements NamespacedElement {
    private final String namespace;
    private final String id;
    private final float defaultValue;
    private final float maxValue;
    final List<HudTickTrigger> tickTriggers;
    final List<HudEventTrigger> eventTriggers;

    public PlayerHud(String namespace, String id, float defaultValue, float maxValue, List<HudTickTrigger> tickTriggers, List<HudEventTrigger> eventTriggers) {
        this.namespace = namespace;
        this.id = id;
        this.defaultValue = defaultValue;
        this.maxValue = maxValue;
        this.tickTriggers = tickTriggers;
        this.eventTriggers = eventTriggers;
    }

    @Override
    public String getNamespacedID() {
        return namespace + ":" + id;
    }

    public String getDataKey() {
        // For namespace "a" and id "b" the key is "hud.a.b", so two HUDs with the same namespace
        // and id share one stored value.
        return "hud." + namespace + "." + id;
    }

    public float getDefaultValue() {
        return defaultValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getValue(Player player) {
        // Until a value is set, this returns the default as it is, without clamping it to 0..max.
        return CustomContentApi.getInstance().playerData.getFloatOrDefault(player, getDataKey(), defaultValue);
    }

    public void setValue(float value, Player player) {
        // The value is clamped to 0..max before it is stored: with a max of 20, 25 stores 20 and
        // -3 stores 0.
        CustomContentApi.getInstance().playerData.setFloat(player, getDataKey(), Math.max(0, Math.min(maxValue, value)));
    }
}
