package app.api;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;

/**
 * Player and item operations of the running server version.
 */
public interface ItemAdapter {
    Object getNmsPotionEffect(PotionEffectType effect);

    /**
     * Writes the item into the equipment packet's slot.
     */
    void setItem(PacketContainer packet, EnumWrappers.ItemSlot slot, ItemStack item);

    void addAdditionalChatCompletions(Player player, @NotNull Collection<String> commands);

    void removeAdditionalChatCompletions(Player player, @NotNull Collection<String> commands);
}
