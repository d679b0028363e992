/*
 * Adds a fixed increment to a HUD value each time the player respawns, capped at the HUD maximum
 * but with no lower bound, so a negative increment lowers it freely. The stored value comes from
 * playerData (or the HUD default), is written back with hud.setValue, and the HUD is refreshed.
 * Creative players are not excluded.
 */
package app.api;

import dev.lone.itemsadder.Main;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerRespawnEvent;

public class RespawnTrigger implements HudEventTrigger, Cloneable
{
    public final float increment;

    public RespawnTrigger(float increment)
    {
        this.increment = increment;
    }

    public RespawnTrigger copy()
    {
        try
        {
            return (RespawnTrigger) super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void onRespawn(PlayerHud hud, Player player, PlayerRespawnEvent event)
    {
        float newValue = CustomContentApi.getInstance().playerData.getFloatOrDefault(player, hud.getDataKey(), hud.getDefaultValue()) + this.increment;
        if (newValue > hud.getMaxValue())
        {
            newValue = hud.getMaxValue();
        }

        hud.setValue(newValue, player);
        if (Main.settings.getBoolean("debug.huds.log-triggers"))
        {
            ErrorLog.debug("IncrementOnPlayerRespawn " + newValue);
        }
        CustomContentApi.getInstance().hudManager.refresh(player);
    }

    @Override
    public Object clone()
    {
        return this.copy();
    }
}
