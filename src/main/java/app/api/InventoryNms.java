/*
 * Version-specific item and inventory operations, generic over the server's native item stack type
 * that isCustomItem receives. getStackDescriptionId is the only default method: it passes the
 * stack's material to getItemDescriptionId, so implementations supply just the material form.
 * injectNbt declares Brigadier's CommandSyntaxException.
 */
package app.api;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;
import lonelibs.net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

public interface InventoryNms<NmsItemStack> {

    void setTitle(Player player, Component itemsAdderComponent);

    int getCurrentWindowId(Player player);

    String getItemDescriptionId(Material material);
    default String getStackDescriptionId(ItemStack item){
        return getItemDescriptionId(item.getType());
    }

    boolean isCustomItem(NmsItemStack nmsItemStack);

    void setHeadTexture(ItemStack itemStack, String textureValue);

    @Nullable Double getVanillaAttackSpeed(ItemStack item);

    void injectNbt(NItem item, String nbt) throws CommandSyntaxException;

    ItemStack clearTooltip(ItemStack item);
}
