package app.api;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;

/**
 * Player and item operations of the running server version.
 */
public interface ItemAdapter {
    /**
     * Uses the item of the hand slot on the block side at the location, as the server does for a click.
     */
    ItemUseResult handleOnItemUse(Player player, EquipmentSlot handSlot, Location location, BlockFace blockFace);

    /**
     * This is the ID of the container window the player has open.
     */
    int getCurrentWindowId(Player player);

    void attack(Player player, Entity entity);

    void interact(Player player, Entity entity);

    /**
     * Uses the entity at a point of it, with the main hand.
     */
    void interactAt(Player player, Entity entity, Vector position);

    /**
     * It is typed as Object, so this interface names no server class.
     */
    Object getNmsPotionEffect(PotionEffectType effect);

    /**
     * Writes the item into the equipment packet's slot.
     */
    void setItem(PacketContainer packet, EnumWrappers.ItemSlot slot, ItemStack item);

    /**
     * These commands are added to the player's chat completions. The remove method below takes the
     * same kind of collection to undo it.
     */
    void addAdditionalChatCompletions(Player player, @NotNull Collection<String> commands);

    void removeAdditionalChatCompletions(Player player, @NotNull Collection<String> commands);

    /**
     * Makes the player's attributes packet tell a block break speed of zero.
     */
    void setFakeBreakSpeedZero(Player player, PacketContainer packet);

    /**
     * This sends the zero break speed on its own. sendRealBreakSpeed restores the real value.
     */
    void sendFakeBreakSpeedZero(Player player);

    void sendRealBreakSpeed(Player player);
}
