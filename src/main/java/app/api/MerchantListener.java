/*
 * Intercepts merchant trading for each player. register hooks one ProtocolLib adapter for outgoing
 * merchant offer lists and one for incoming trade selections, plus this object's Bukkit handlers,
 * and unregister undoes all three. A player's TradeSession in the sessions cache drives the click
 * handler, which selects the session's trade again and repaints the input slots with the session's
 * items. Closing any inventory drops the session and resets the player's GhostRecipeState.
 */
package app.api;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import dev.lone.itemsadder.Main;

import java.util.concurrent.TimeUnit;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantInventory;

@SuppressWarnings({"deprecation", "unchecked"})
public class MerchantListener implements Listener
{
    PacketAdapter openMerchantAdapter;
    PacketAdapter selectTradeAdapter;
    // Guava cache keyed by Player. An entry expires 30 minutes after it was last written, even if
    // the trade window is still open.
    Cache<Player, TradeSession> sessions = CacheBuilder.newBuilder().expireAfterWrite(30, TimeUnit.MINUTES).build();

    public MerchantListener()
    {
    }

    public void register()
    {
        // ProtocolLib Packets
        openMerchantAdapter = new MerchantOffersPacketAdapter(this, new PacketAdapter.AdapterParameteters()
                .plugin(Main.getInstance())
                .types(PacketType.Play.Server.OPEN_WINDOW_MERCHANT));
        PacketSender2.registerListener(openMerchantAdapter);

        selectTradeAdapter = new MerchantSelectPacketAdapter(this, new PacketAdapter.AdapterParameteters()
                .plugin(Main.getInstance())
                .types(PacketType.Play.Client.TR_SEL));
        PacketSender2.registerListener(selectTradeAdapter);

        // Bukkit Events
        EventUtil.register(this, Main.getInstance());
    }

    // Reverses register, using the adapter instances it stored in the fields.
    public void unregister()
    {
        PacketSender2.unregisterListener(openMerchantAdapter);
        PacketSender2.unregisterListener(selectTradeAdapter);

        EventUtil.unregister(this);
    }

    // Runs through Scheduler.runLater with a delay of 3, so it reads the merchant slots after the
    // click has been applied. Slots 0 and 1 are the inputs and slot 2 is the result. Each filled
    // input is shown as a clone of the session item carrying the real input's amount: 5 items in
    // slot 0 make the client see firstItem with amount 5 there. Nothing is sent if the first input
    // or the result is empty, and slot 1 is skipped when secondItem is null.
    private void sendTradeItems(Player player, TradeSession tradeSession)
    {
        Scheduler.runLater(() ->
        {
            Inventory inv = tradeSession.inventory;
            ItemStack firstItem = tradeSession.firstItem;
            ItemStack secondItem = tradeSession.secondItem;

            ItemStack firstInput = inv.getItem(0);
            ItemStack result = inv.getItem(2);
            if (ItemUtils.isEmpty(firstInput) || ItemUtils.isEmpty(result))
                return;

            ItemStack firstShown = firstItem.clone();
            firstShown.setAmount(firstInput.getAmount());
            InventoryHelper.sendSlotItem(player, firstShown, 0);

            if (secondItem != null)
            {
                ItemStack secondInput = inv.getItem(1);
                if (!ItemUtils.isEmpty(secondInput))
                {
                    ItemStack secondShown = secondItem.clone();
                    secondShown.setAmount(secondInput.getAmount());
                    InventoryHelper.sendSlotItem(player, secondShown, 1);
                }
            }
        }, 3L);
    }

    // Checks whether item1 can pay for item2. Two empty items match, and a single null does not.
    // item1 must hold at least item2's amount, so 3 against a required 4 fails. When item1 is not
    // a custom item, isSimilar decides, ignoring amounts; otherwise CustomItemBehavior.isSameItem
    // decides.
    private boolean matchesTrade(ItemStack item1, ItemStack item2)
    {
        if (ItemUtils.isEmpty(item1) && ItemUtils.isEmpty(item2))
            return true;

        if (item1 == null || item2 == null)
            return false;

        if (item1.getAmount() < item2.getAmount())
            return false;

        if (!CustomItemBehavior.isCustomItem(item1) && !CustomItemBehavior.isCustomItem(item1))
            return item1.isSimilar(item2);

        return CustomItemBehavior.isSameItem(item1, item2);
    }

    @EventHandler
    private void onInventoryClick(InventoryClickEvent event)
    {
        // Only clicks made while a merchant window is on top and a session exists go on. Clicks in
        // the player's own lower inventory still reach sendTradeItems.
        if (event.getClickedInventory() == null)
            return;
        if (!(event.getView().getTopInventory() instanceof MerchantInventory))
            return;

        if (!(event.getWhoClicked() instanceof Player))
            return;
        Player player = (Player) event.getWhoClicked();

        TradeSession tradeSession = sessions.getIfPresent(player);
        if (tradeSession == null)
            return;

        // Taking the result resyncs the inventory. It then builds a select-trade packet holding
        // the session's selectedTrade index and hands it to PacketSender2.
        if (event.getClickedInventory() instanceof MerchantInventory && event.getSlotType() == InventoryType.SlotType.RESULT)
        {
            player.updateInventory();
            PacketContainer packet = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Client.TR_SEL);
            packet.getIntegers().write(0, tradeSession.selectedTrade);
            PacketSender2.sendPacket(player, packet, false);
        }

        sendTradeItems(player, tradeSession);
    }

    @EventHandler
    private void onInventoryClose(InventoryCloseEvent event)
    {
        if (!(event.getPlayer() instanceof Player))
            return;

        Player player = (Player) event.getPlayer();

        // Runs for every inventory close, not only for merchant windows.
        sessions.invalidate(player);
        GhostRecipeState.cache.invalidate(player);
        GhostRecipeState.getInstance().resetPlayer(player);
    }
}
