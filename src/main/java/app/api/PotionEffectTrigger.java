/*
 * Applies a potion effect at a fixed tick interval while the player's stored HUD value passes a
 * threshold test. Each onTick call adds the elapsed ticks to a per-instance counter and resets it
 * to zero once it reaches interval. For example, with interval 20 and 5-tick calls, the check runs
 * on every fourth call. It then reads the value from playerData (or the HUD default) and compares
 * it with the threshold; EQUAL uses exact float equality. Creative players pause the countdown,
 * and copies made with copy() or clone() keep the current count.
 */
package app.api;

import dev.lone.itemsadder.Main;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public class PotionEffectTrigger implements HudTickTrigger, Cloneable
{
    public final int interval;
    public final PotionEffectAction effect;
    public final float threshold;
    protected int counter = 0;
    final ComparisonType comparison;

    public PotionEffectTrigger(int interval, float threshold, PotionEffectAction effect, ComparisonType comparison)
    {
        this.interval = interval;
        this.threshold = threshold;
        this.effect = effect;
        this.comparison = comparison;
    }

    public PotionEffectTrigger copy()
    {
        try
        {
            return (PotionEffectTrigger) super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void onTick(PlayerHud hud, Player player, int interval)
    {
        if (player.getGameMode() == GameMode.CREATIVE)
        {
            return;
        }

        this.counter += interval;
        if (this.counter < this.interval)
        {
            return;
        }
        this.counter = 0;

        float value = CustomContentApi.getInstance().playerData.getFloatOrDefault(player, hud.getDataKey(), hud.getDefaultValue());
        switch (this.comparison)
        {
            case EQUAL:
                if (value != this.threshold)
                {
                    return;
                }
                break;
            case LESS:
                if (!(value < this.threshold))
                {
                    return;
                }
                break;
            case MORE:
                if (!(value > this.threshold))
                {
                    return;
                }
                break;
            case LESS_EQUAL:
                if (!(value <= this.threshold))
                {
                    return;
                }
                break;
            case MORE_EQUAL:
                if (!(value >= this.threshold))
                {
                    return;
                }
        }
        // Only the player is passed to the effect action; the other three arguments are null.
        this.effect.apply(null, null, null, player);
        if (Main.settings.getBoolean("debug.huds.log-triggers"))
        {
            ErrorLog.debug("PotionEffectPlayerByValueOverTime " + this.effect.effectType.getName());
        }
    }

    @Override
    public Object clone()
    {
        return this.copy();
    }
}
