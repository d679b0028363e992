package app.api;

import org.bukkit.potion.PotionEffectType;

/**
 * Player and item operations of the running server version.
 */
public interface ItemAdapter {
    Object getNmsPotionEffect(PotionEffectType effect);
}
