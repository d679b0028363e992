/*
 * Adjusts villager trade lists so trades whose costs name a custom item the player holds also get
 * a copy accepting that exact held item. A non-empty offers packet is cancelled and later resent
 * from a scheduled task, after applyOfferNbtFix has edited the same packet container. Extra offers
 * are appended to both the live merchant list and the packet list, so their indexes match.
 * offerStateCache remembers, per player, the index of the last original offer, so the next pass
 * first removes previously added extras. Custom items are matched by the namespace and id inside
 * their "itemsadder" custom data.
 */
package itemsadder.nms.v1_21;

import com.comphenix.protocol.events.PacketEvent;

import app.api.GhostRecipeState;
import app.api.InventoryHelper;
import app.api.MerchantFixHandler;
import app.api.OfferState;
import app.api.PacketSender2;
import app.api.Scheduler;
import app.api.VersionedImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.component.DataComponentPredicate;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.inventory.CraftInventoryMerchant;
import org.bukkit.craftbukkit.inventory.CraftMerchant;
import org.bukkit.entity.Player;
import org.bukkit.inventory.MerchantInventory;

@VersionedImpl(type = MerchantFixHandler.class, version = Version.v1_21)
public class MerchantOfferFix implements MerchantFixHandler {

    @Override
    public void handleClientboundMerchantOffersPacketNbtFix(PacketEvent event) {
        ClientboundMerchantOffersPacket clientboundMerchantOffersPacket = (ClientboundMerchantOffersPacket) event.getPacket().getHandle();

        // An empty offer list passes through untouched.
        if (clientboundMerchantOffersPacket.getOffers().size() == 0) return;

        event.setCancelled(true);

        Scheduler.runTask(() -> {
            // The skip flag is set before the resend, and the resent container carries whatever
            // list applyOfferNbtFix wrote into it.
            applyOfferNbtFix(clientboundMerchantOffersPacket, event);
            GhostRecipeState.skipNext.put(event.getPlayer(), true);
            PacketSender2.sendPacket(event.getPlayer(), event.getPacket(), false);
        });

    }

    /**
     * Each offer is copied, so edits to the returned list and its offers leave the packet's
     * original list unchanged.
     */
    public MerchantOffers copyOffers(MerchantOffers packetOffers) {
        MerchantOffers result = new MerchantOffers();

        for (MerchantOffer offer : packetOffers) {
            result.add(offer.copy());
        }

        return result;
    }

    // Adds copies of the offers whose costs are replaced by the matching custom items the player holds.
    private synchronized void applyOfferNbtFix(ClientboundMerchantOffersPacket clientboundMerchantOffersPacket, PacketEvent event) {
        // If the player closed the merchant before the task ran, nothing is edited, but the task
        // still resends the unchanged packet.
        if (!(event.getPlayer().getOpenInventory().getTopInventory() instanceof CraftInventoryMerchant)) return;

        MerchantOffers offers = copyOffers(clientboundMerchantOffersPacket.getOffers());

        Player player = event.getPlayer();
        ServerPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        Inventory playerInv = nmsPlayer.getInventory();

        List<ItemStack> customItemsInInv = new ArrayList<>();

        for (ItemStack item : playerInv.getContents()) {
            if (isCustomItem(item)) customItemsInInv.add(item);
        }

        CraftMerchant craftMerchant = (CraftMerchant) ((CraftInventoryMerchant) player.getOpenInventory().getTopInventory()).getMerchant();
        Merchant merchant = craftMerchant.getMerchant();

        // Present only after an earlier pass added offers for this player; null otherwise.
        OfferState offerState = offerStateCache.getIfPresent(player);

        if (offerState != null) {
            int offerIndex = 0;
            boolean listChanged = false;
            Iterator<MerchantOffer> it = offers.iterator();
            while (it.hasNext()) {
                MerchantOffer offer = it.next();

                // Everything past the last original index is an extra from before. For example,
                // with lastVanillaTradeIndex 2 and 5 offers, indexes 3 and 4 are dropped and the
                // merchant loses index 3 twice.
                if (offerIndex > offerState.lastVanillaTradeIndex) {
                    it.remove();
                    // The merchant list shrinks with each removal: the next added offer moves up.
                    merchant.getOffers().remove(offerState.lastVanillaTradeIndex + 1);
                    listChanged = true;
                }

                offerIndex++;
            }

            // The cache entry is cleared only after removals, and the packet then carries the
            // trimmed list even if no new offers follow.
            if (listChanged) {
                offerStateCache.invalidate(player);
                event.getPacket().getSpecificModifier(MerchantOffers.class).write(0, offers);
            }

            // Only on a pass that had cached state, custom items sitting in the two trade input
            // slots also count as candidates.
            if (player.getOpenInventory().getTopInventory() instanceof MerchantInventory) {
                MerchantContainer npcMerchant = ((CraftInventoryMerchant) player.getOpenInventory().getTopInventory()).getInventory();

                ItemStack input0 = npcMerchant.getItem(0);
                if (isCustomItem(input0)) customItemsInInv.add(input0);
                ItemStack input1 = npcMerchant.getItem(1);
                if (isCustomItem(input1)) customItemsInInv.add(input1);
            }
        }

        // With no custom items, the packet keeps its original or trimmed list.
        if (customItemsInInv.isEmpty()) return;

        // The last index before any additions, e.g. 2 for three offers. It is stored so the next
        // pass knows where the extras start.
        int latestOfferIndex = offers.size() - 1;

        List<MerchantOffer> newMerchantOffers = new ArrayList<>();
        int offersSize = offers.size();
        for (int i = 0; i < offersSize; i++) {
            MerchantOffer offer = offers.get(i);

            ItemStack offerCost = offer.getBaseCostA();
            ItemStack offerCostB = offer.getCostB();

            ItemStack fixedCost = null;
            ItemStack fixedCostB = null;

            for (ItemStack invItem : customItemsInInv) {
                // A held item qualifies only if it has the same custom id but does not already
                // match the cost exactly. When several qualify, the last one in the list wins.
                if (isSameCustomItem(offerCost, invItem) && !isSameBaseItem(invItem, offerCost)) {
                    fixedCost = invItem;
                }

                if (isSameCustomItem(offerCostB, invItem) && !isSameBaseItem(invItem, offerCostB)) {
                    fixedCostB = invItem;
                }
            }

            // At most one new offer is added per original offer, even when both costs are
            // replaced.
            if (fixedCost != null || fixedCostB != null) {
                MerchantOffer newOffer = offer.copy();

                if (fixedCost != null) {
                    // The count comes from the original cost, while the predicate requires every
                    // component of the held item.
                    newOffer.baseCostA = new ItemCost(
                            fixedCost.getItem().builtInRegistryHolder(),
                            offerCost.getCount(),
                            DataComponentPredicate.allOf(fixedCost.getComponents())
                    );
                }

                if (fixedCostB != null) {
                    newOffer.costB = Optional.of(new ItemCost(
                            fixedCostB.getItem().builtInRegistryHolder(),
                            offerCostB.getCount(),
                            DataComponentPredicate.allOf(fixedCostB.getComponents())
                    ));
                }
                newMerchantOffers.add(newOffer);
            }

        }

        if (newMerchantOffers.isEmpty()) return;

        // The container id and the index of the last original offer are recorded for the next
        // pass.
        offerStateCache.put(player, new OfferState(clientboundMerchantOffersPacket.getContainerId(), latestOfferIndex));

        // The merchant and the packet receive the same extras in the same order, so trade indexes
        // chosen on the client map to the right server offer.
        merchant.getOffers().addAll(newMerchantOffers);
        offers.addAll(newMerchantOffers);

        // Writes back the copied list, which no longer holds the removed extra offers and holds
        // the added ones, as the merchant does.
        event.getPacket().getSpecificModifier(MerchantOffers.class).write(0, offers);

    }

    private boolean isSameBaseItem(ItemStack invItem, ItemStack otherItem) {
        // Two empty stacks count as the same base item. Otherwise item type and components must
        // both match.
        if (otherItem.isEmpty() && invItem.isEmpty()) return true;

        ItemStack fixedDamageItem = invItem.copy();
        if (fixedDamageItem.getMaxDamage() > 0) {
            fixedDamageItem.setDamageValue(fixedDamageItem.getDamageValue());
        }

        return ItemStack.isSameItemSameComponents(fixedDamageItem, otherItem);
    }

    private boolean isCustomItem(ItemStack item) {
        // Air is never treated as custom.
        if (item.getItem() == Items.AIR) return false;
        return InventoryHelper.getItemNms().isCustomItem(item);
    }

    private boolean isSameCustomItem(ItemStack itemA, ItemStack itemB) {
        if (itemA == null && itemB == null) return false;
        if (itemA == null || itemB == null) return false;

        if (itemA.getItem() == Items.AIR && itemB.getItem() == Items.AIR) return false;
        // Items that differ only in damage are not considered the same custom item.
        if (itemA.getDamageValue() != itemB.getDamageValue()) return false;

        if (!itemA.has(DataComponents.CUSTOM_DATA) || !itemB.has(DataComponents.CUSTOM_DATA)) {
            return false;
        }

        CompoundTag itemACustomData = itemA.get(DataComponents.CUSTOM_DATA).getUnsafe();
        CompoundTag itemBCustomData = itemB.get(DataComponents.CUSTOM_DATA).getUnsafe();

        // Both stacks need an "itemsadder" compound in their custom data; otherwise they never
        // match.
        if (!itemACustomData.contains("itemsadder") || !itemBCustomData.contains("itemsadder")) {
            return false;
        }

        CompoundTag itemATag = itemACustomData.getCompound("itemsadder");
        CompoundTag itemBTag = itemBCustomData.getCompound("itemsadder");

        return itemATag.getString("namespace").equals(itemBTag.getString("namespace"))
                && itemATag.getString("id").equals(itemBTag.getString("id"));
    }

}
