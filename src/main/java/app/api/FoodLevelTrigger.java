/*
 * Raises a HUD value when the player gains food, in proportion to the gain, capped at the HUD
 * maximum. For example, food going from 14 to 17 with increment 0.5 adds 1.5. Food loss, no change
 * and creative players leave the value alone. The result is stored with hud.setValue and the HUD
 * is refreshed.
 */
package app.api;

import dev.lone.itemsadder.Main;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.FoodLevelChangeEvent;

public class FoodLevelTrigger implements HudEventTrigger, Cloneable
{
    public final float increment;

    public FoodLevelTrigger(float increment)
    {
        this.increment = increment;
    }

    /**
     * Cloneable is implemented, so Object.clone does not throw and the null return is not reached.
     */
    public FoodLevelTrigger copy()
    {
        try
        {
            return (FoodLevelTrigger) super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void onFoodLevelChange(PlayerHud hud, Player player, FoodLevelChangeEvent event)
    {
        if (player.getGameMode() == GameMode.CREATIVE)
        {
            return;
        }

        if (player.getFoodLevel() >= event.getFoodLevel())
        {
            return;
        }

        int addedFood = event.getFoodLevel() - player.getFoodLevel();
        float newValue = CustomContentApi.getInstance().playerData.getFloatOrDefault(player, hud.getDataKey(), hud.getDefaultValue()) + this.increment * addedFood;
        if (newValue > hud.getMaxValue())
        {
            newValue = hud.getMaxValue();
        }

        hud.setValue(newValue, player);
        if (Main.settings.getBoolean("debug.huds.log-triggers"))
        {
            ErrorLog.debug("IncrementBasedOnFoodLevel " + (this.increment * addedFood));
        }
        CustomContentApi.getInstance().hudManager.refresh(player);
    }

    @Override
    public Object clone()
    {
        return this.copy();
    }
}
