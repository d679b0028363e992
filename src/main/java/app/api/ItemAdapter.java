package app.api;

import com.comphenix.protocol.events.PacketContainer;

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

    /**
     * Makes the player's attributes packet tell a block break speed of zero.
     */
    void setFakeBreakSpeedZero(Player player, PacketContainer packet);

    void sendFakeBreakSpeedZero(Player player);

    void sendRealBreakSpeed(Player player);
}
