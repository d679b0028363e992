/*
 * Exposes custom items to Mimic's Bukkit item registry under id "ia", handing lookups, existence
 * checks, id extraction and the id listing to CustomContentApi or CustomItemBehavior. Every
 * getItem overload ends in the (id, amount) form, which fetches a stack and sets its amount.
 */
package dev.lone.itemsadder.Core.OtherPlugins.Mimic;

import dev.lone.itemsadder.api.ItemsAdder;

import app.api.CustomContentApi;
import app.api.CustomItemBehavior;

import java.util.Collection;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.endlesscode.mimic.items.BukkitItemsRegistry;

public class ItemsAdderItemsRegistryCreator implements BukkitItemsRegistry
{
    @Override
    public boolean isEnabled()
    {
        // The registry reports itself enabled only once items have loaded.
        return ItemsAdder.areItemsLoaded();
    }

    @Override
    public boolean isItemExists(@NotNull String namespacedId)
    {
        return CustomContentApi.getInstance().isItemExists(namespacedId);
    }

    @Override
    public @Nullable ItemStack getItem(@NotNull String namespacedId)
    {
        return CustomContentApi.getInstance().getItemStack(namespacedId);
    }

    @Override
    public @Nullable ItemStack getItem(@NotNull String namespacedId, @Nullable Object displayName)
    {
        // The display name is not used; the amount defaults to 1.
        return getItem(namespacedId, 1);
    }

    @Override
    public @Nullable ItemStack getItem(@NotNull String namespacedId, @Nullable Object displayName, int amount)
    {
        return getItem(namespacedId, amount);
    }

    @Override
    public @Nullable ItemStack getItem(@NotNull String namespacedId, int amount)
    {
        ItemStack item = CustomContentApi.getInstance().getItemStack(namespacedId);
        // A null check makes an unknown id return null instead of throwing. Otherwise, for
        // example, amount 5 yields a stack of 5.
        if (item != null)
            item.setAmount(amount);
        return item;
    }

    @Override
    public boolean isSameItem(@NotNull ItemStack itemStack, @NotNull String namespacedId)
    {
        return CustomItemBehavior.matchesId(itemStack, namespacedId);
    }

    @Override
    public @Nullable String getItemId(@NotNull ItemStack itemStack)
    {
        // Stacks that are not custom items give null, not an id.
        if (CustomItemBehavior.isCustomItem(itemStack))
        {
            return CustomItemBehavior.getNamespacedId(itemStack);
        }
        return null;
    }

    @NotNull
    @Override
    public String getId()
    {
        return "ia";
    }

    @NotNull
    @Override
    public Collection<String> getKnownIds()
    {
        // The known ids are the keys of the API's itemsById map.
        return CustomContentApi.getInstance().itemsById.keySet();
    }
}
