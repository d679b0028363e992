package app.api;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;

/**
 * Player and item operations of the running server version.
 */
public interface ItemAdapter {
    Object getNmsPotionEffect(PotionEffectType effect);

    void addAdditionalChatCompletions(Player player, @NotNull Collection<String> commands);

    void removeAdditionalChatCompletions(Player player, @NotNull Collection<String> commands);
}
