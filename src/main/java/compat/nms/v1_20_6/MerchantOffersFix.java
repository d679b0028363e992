/*
 * Rewrites the merchant offers packet on the server thread so the player's own custom items can
 * pay for trades whose costs carry different data. The packet is held back and its offers are
 * copied. Extra offers built from matching custom items are appended to both the merchant and the
 * packet, and then the packet is sent again. An OfferState cached per player records where the
 * vanilla offers end, so a later packet for that player first has those extras removed.
 */
package compat.nms.v1_20_6;

import com.comphenix.protocol.events.PacketEvent;

import app.api.VersionedImpl;
import app.api.InventoryHelper;
import app.api.PacketSender2;
import app.api.MerchantFixHandler;
import app.api.OfferState;
import app.api.GhostRecipeState;
import app.api.Scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.component.DataComponentPredicate;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.world.inventory.MerchantContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

import org.bukkit.craftbukkit.v1_20_R4.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R4.inventory.CraftInventoryMerchant;
import org.bukkit.craftbukkit.v1_20_R4.inventory.CraftMerchant;
import org.bukkit.entity.Player;
import org.bukkit.inventory.MerchantInventory;
import org.jetbrains.annotations.Nullable;

/**
 * Makes merchant trades take custom items whose data differs from the offer's, by adding offers
 * that ask for the items the player holds.
 */
@VersionedImpl(version = Version.v1_20_6, type = MerchantFixHandler.class)
public class MerchantOffersFix implements MerchantFixHandler {

    /**
     * An empty offer list is sent unchanged. Any other packet is cancelled here, so the client
     * never receives the unmodified version. The same packet object is then rewritten and resent
     * from a task on the server thread, after marking GhostRecipeState.skipNext for the player.
     */
    @Override
    public void handleClientboundMerchantOffersPacketNbtFix(PacketEvent event) {
        ClientboundMerchantOffersPacket packet = (ClientboundMerchantOffersPacket) event.getPacket().getHandle();
        if (packet.getOffers().size() == 0) return;
        event.setCancelled(true);
        Scheduler.runTask(() -> {
            updateOffers(packet, event);
            GhostRecipeState.skipNext.put(event.getPlayer(), true);
            PacketSender2.sendPacket(event.getPlayer(), event.getPacket(), false);
        });
    }

    /**
     * Each offer is copied, so the list that is edited and written back does not share offer
     * objects with the packet's original list.
     */
    public MerchantOffers copyOffers(MerchantOffers offers) {
        MerchantOffers copies = new MerchantOffers();
        for (MerchantOffer offer : offers) {
            copies.add(offer.copy());
        }
        return copies;
    }

    /**
     * This is synchronized on the handler, so calls for different players run one at a time.
     */
    private synchronized void updateOffers(ClientboundMerchantOffersPacket packet, PacketEvent event) {
        // There's no active villager/trader interface, so nothing to do
        if (!(event.getPlayer().getOpenInventory().getTopInventory() instanceof CraftInventoryMerchant)) {
            return;
        }

        MerchantOffers copyOfferTrades = this.copyOffers(packet.getOffers());
        Player player = event.getPlayer();
        net.minecraft.world.entity.player.Inventory nmsInv = ((CraftPlayer) player).getHandle().getInventory();
        List<ItemStack> customNmsItems = new ArrayList<>(); // These are customs in player inventory, to compare with input of trader open
        // Every slot of the player inventory is scanned; isCustomNmsItem skips air.
        for (ItemStack nmsItemStack : nmsInv.getContents()) {
            if (isCustomNmsItem(nmsItemStack)) customNmsItems.add(nmsItemStack);
        }
        Merchant merchant = ((CraftMerchant) ((CraftInventoryMerchant) player.getOpenInventory().getTopInventory()).getMerchant()).getMerchant(); // net.minecraft.world.item.trading.Merchant
        // The state left by an earlier call for this player, or null if no extras were added or
        // the entry is no longer cached.
        @Nullable OfferState savedOfferState = (OfferState) offerStateCache.getIfPresent(player);

        if (savedOfferState != null) {
            // Extra offers were added for this player before; drop those past the last vanilla trade
            int index = 0;
            boolean removedSome = false;
            Iterator<MerchantOffer> iter = copyOfferTrades.iterator();
            while (iter.hasNext()) {
                iter.next();
                // Every offer past the saved vanilla end is removed from the copy. Each time, the
                // merchant loses its offer at lastVanillaTradeIndex + 1, so its tail is cut one
                // offer at a time. For example, with 2 saved and 5 offers, indexes 3 and 4 are
                // removed from the copy, and the merchant's offer at index 3 is removed twice.
                if (index > savedOfferState.lastVanillaTradeIndex) {
                    iter.remove();
                    merchant.getOffers().remove(savedOfferState.lastVanillaTradeIndex + 1);
                    removedSome = true;
                }
                index++;
            }
            // Once the extras have been removed, the saved state is dropped and the packet carries
            // the trimmed list.
            if (removedSome) offerStateCache.invalidate(player);
            if (removedSome) event.getPacket().getSpecificModifier(MerchantOffers.class).write(0, copyOfferTrades);

            // Get items in trader open interface in case they are custom
            if (player.getOpenInventory().getTopInventory() instanceof MerchantInventory) {

                // Slots 0 and 1 of the trade screen are also checked on this path, so custom items
                // already placed as inputs count as well.
                MerchantContainer nmsMerchantInventory = (MerchantContainer) ((CraftInventoryMerchant) player.getOpenInventory().getTopInventory()).getInventory();

                ItemStack nmsItem0 = nmsMerchantInventory.getItem(0);
                if (isCustomNmsItem(nmsItem0)) customNmsItems.add(nmsItem0);
                ItemStack nmsItem1 = nmsMerchantInventory.getItem(1);
                if (isCustomNmsItem(nmsItem1)) customNmsItems.add(nmsItem1);
            }
        }

        // With no custom items there is nothing to add, and the packet keeps whatever list was
        // written above.
        if (customNmsItems.isEmpty()) return;

        // Offers at this index and below are vanilla ones. The index is taken after any trimming,
        // and the next call uses it to cut the extras off.
        int lastVanillaTradeIndex = copyOfferTrades.size() - 1;
        List<MerchantOffer> illegalOfferTrades = new ArrayList<>();
        // The count is fixed before the loop, so only the vanilla offers are matched.
        int vanillaTradeCount = copyOfferTrades.size();
        for (int i = 0; i < vanillaTradeCount; i++) {
            MerchantOffer offer = copyOfferTrades.get(i);

            ItemStack itemA = offer.getBaseCostA();
            ItemStack itemB = offer.getCostB();

            ItemStack customMatchItemA = null;
            ItemStack customMatchItemB = null;

            // Check that custom items on inventory do not match (with damage) input of a trade
            for (ItemStack customInInv : customNmsItems) {
                // A custom item matches a cost when it has the same custom id and damage but its
                // components differ. If several items match, the last one in the list is used.
                if (isSameCustomItem(itemA, customInInv) && !isSameItemIgnoringDamage(customInInv, itemA)) {
                    customMatchItemA = customInInv;
                }
                if (isSameCustomItem(itemB, customInInv) && !isSameItemIgnoringDamage(customInInv, itemB)) {
                    customMatchItemB = customInInv;
                }
            }

            // No cost has a differing custom item, so this offer gets no extra copy.
            if (customMatchItemA == null && customMatchItemB == null) continue; // If no custom matches found all ok

            // The extra offer copies the vanilla one and replaces each matched cost with the
            // player's item: the same item type and the cost's count, plus a predicate that
            // requires all of that item's components.
            MerchantOffer illegalisedOffer = offer.copy();
            if (customMatchItemA != null) {
                illegalisedOffer.baseCostA = new ItemCost(
                        customMatchItemA.getItem().builtInRegistryHolder(),
                        itemA.getCount(),
                        DataComponentPredicate.allOf(customMatchItemA.getComponents())
                );
            }
            if (customMatchItemB != null) {
                illegalisedOffer.costB = Optional.of(new ItemCost(
                        customMatchItemB.getItem().builtInRegistryHolder(),
                        itemB.getCount(),
                        DataComponentPredicate.allOf(customMatchItemB.getComponents())
                ));
            }
            // Only these extra offers are appended; the vanilla offers stay in place in front of
            // them.
            illegalOfferTrades.add(illegalisedOffer);
        }

        // When no offer needed a replacement, nothing is cached and the packet is left as it is.
        if (illegalOfferTrades.isEmpty()) return;

        // The vanilla end is saved before anything is appended, so the next packet for this player
        // can strip the extras again.
        offerStateCache.put(player, new OfferState(packet.getContainerId(), lastVanillaTradeIndex));

        // The merchant gets the same extras, in the same order, as the list sent to the client, so
        // the two lists keep matching indexes.
        merchant.getOffers().addAll(illegalOfferTrades);
        copyOfferTrades.addAll(illegalOfferTrades);

        // The packet's offers are replaced with the extended copy before the scheduled task
        // resends it.
        event.getPacket().getSpecificModifier(MerchantOffers.class).write(0, copyOfferTrades);
    }

    /**
     * Returns true when both stacks are empty. Otherwise a copy of the first stack is compared
     * with the second by item type and components.
     */
    private boolean isSameItemIgnoringDamage(ItemStack nmsItemStack, ItemStack itemStack) {
        if (itemStack.isEmpty() && nmsItemStack.isEmpty()) return true;
        ItemStack nmsItemStackCopy = nmsItemStack.copy();
        if (nmsItemStackCopy.getMaxDamage() > 0) {
            nmsItemStackCopy.setDamageValue(nmsItemStackCopy.getDamageValue());
        }
        return ItemStack.isSameItemSameComponents(nmsItemStackCopy, itemStack);
    }

    /**
     * Air is never treated as custom; any other stack is checked by the shared item helper.
     */
    private boolean isCustomNmsItem(ItemStack nmsItem) {
        if (nmsItem.getItem() == Items.AIR) return false;
        return InventoryHelper.getItemNms().isCustomItem(nmsItem);
    }

    /**
     * Returns true only when both stacks are non-null, not both air, and have equal damage, and
     * both carry custom data holding the same compound key whose namespace and id strings are
     * equal. Every other case is false, including when both stacks are null.
     */
    private boolean isSameCustomItem(ItemStack item1, ItemStack item2) {
        if (item1 == null && item2 == null) return false;
        if (item1 == null || item2 == null) return false;
        if (item1.getItem() == Items.AIR && item2.getItem() == Items.AIR) return false;
        if (item1.getDamageValue() != item2.getDamageValue()) return false;
        // Check IA items namespace and id
        if (
                item1.has(DataComponents.CUSTOM_DATA) && item2.has(DataComponents.CUSTOM_DATA)
        ) {
            // The underlying tags are only read here and are never changed.
            CompoundTag comp1 = item1.get(DataComponents.CUSTOM_DATA).getUnsafe();
            CompoundTag comp2 = item2.get(DataComponents.CUSTOM_DATA).getUnsafe();
            if (comp1.contains("itemsadder") && comp2.contains("itemsadder")) {
                CompoundTag idTag1 = comp1.getCompound("itemsadder");
                CompoundTag idTag2 = comp2.getCompound("itemsadder");
                return (idTag1.getString("namespace").equals(idTag2.getString("namespace")) && idTag1.getString("id").equals(idTag2.getString("id")));
            }
        }
        return false;
    }
}
