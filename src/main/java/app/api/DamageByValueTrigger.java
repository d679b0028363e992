/*
 * Applies damage to a player at a fixed tick interval, but only while their stored HUD value
 * passes a threshold test. Each onTick call adds the elapsed ticks to a per-instance counter. When
 * the counter reaches interval it resets, the value is read from playerData under the HUD's data
 * key (or the HUD default), and the chosen comparison decides whether to hurt the player. The
 * counter lives on the instance, so copy() and clone() return a shallow copy that keeps the
 * current count.
 */
package app.api;

import dev.lone.itemsadder.Main;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;

public class DamageByValueTrigger implements HudTickTrigger, Cloneable
{
    public final int interval;
    public final float damage;
    public final float threshold;
    protected int counter = 0;
    final ComparisonType comparison;

    public DamageByValueTrigger(int interval, float damage, float threshold, ComparisonType comparison)
    {
        this.interval = interval;
        this.damage = damage;
        this.threshold = threshold;
        this.comparison = comparison;
    }

    /**
     * The class implements Cloneable, so Object.clone does not throw here and the null fallback is
     * not reached; the copy shares the final fields with the original.
     */
    public DamageByValueTrigger copy()
    {
        try
        {
            return (DamageByValueTrigger) super.clone();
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
        // Creative players return before the counter moves, so their countdown pauses rather than
        // running on.
        if (player.getGameMode() == GameMode.CREATIVE)
        {
            return;
        }

        // Reset is to zero, not by subtracting the interval: with interval 7 and calls of 5 ticks,
        // the counter goes 5, then 10 and fires, then restarts at 0, so the extra 3 ticks are
        // dropped.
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
                // EQUAL uses exact float equality, so it passes only when the stored value is
                // exactly the threshold.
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

        // Record starvation as the last damage cause
        EntityDamageEvent damageEv = new EntityDamageEvent(player, EntityDamageEvent.DamageCause.STARVATION, this.damage);
        player.setLastDamageCause(damageEv);
        if (!damageEv.isCancelled())
        {
            player.damage(this.damage);
        }
        if (Main.settings.getBoolean("debug.huds.log-triggers"))
        {
            ErrorLog.debug("DamagePlayerByValue " + this.damage);
        }
    }

    @Override
    public Object clone()
    {
        return this.copy();
    }
}
