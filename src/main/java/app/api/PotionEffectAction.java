package app.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Gives a player a potion effect, for a duration in ticks and with an amplifier.
 */
public class PotionEffectAction {
    public final PotionEffectType effectType;
    public final int duration;
    public final int amplifier;

    public PotionEffectAction(PotionEffectType effectType, int duration, int amplifier) {
        this.effectType = effectType;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    /**
     * The event, item and stack that ran the action may be null; only the player is given the effect.
     */
    public void apply(Event event, CustomItemBehavior item, ItemStack stack, Player player) {
        // Duration is in ticks, 20 a second, so 200 lasts 10 s. Amplifier 0 is level I.
        player.addPotionEffect(new PotionEffect(effectType, duration, amplifier));
    }
}
