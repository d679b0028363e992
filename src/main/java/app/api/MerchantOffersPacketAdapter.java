/*
 * Decides, for each outgoing merchant offers packet, whether GhostRecipeState's NBT fix handles
 * it.
 */
package app.api;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.entity.AbstractVillager;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.MerchantInventory;

class MerchantOffersPacketAdapter extends PacketAdapter
{
    MerchantOffersPacketAdapter(MerchantListener merchantListener, AdapterParameteters params)
    {
        super(params);
    }

    @Override
    public void onPacketSending(PacketEvent event)
    {
        if (event.isCancelled() || event.isPlayerTemporary())
            return;

        // The checks run in this order. If the player-level fix is on and nbtFixForMerchants is
        // set, the packet is handled whatever the window is. Otherwise the open top inventory must
        // be a MerchantInventory, and its holder picks the flag. Example: a villager window with
        // nbtFixForVillagers off and the player-level fix off leaves the packet untouched.
        if (CustomContentApi.getInstance().settings.isNbtFixEnabledFor(event.getPlayer())
                && Config.nbtFixForMerchants)
        {
            GhostRecipeState.getInstance().handleClientboundMerchantOffersPacketNbtFix(event);
            return;
        }

        InventoryView inventoryView = event.getPlayer().getOpenInventory();
        Inventory inv = inventoryView.getTopInventory();
        if (!(inv instanceof MerchantInventory))
            return;
        // A null holder counts as not a villager, so such a window is governed by
        // nbtFixForMerchants.
        boolean byVillager = inv.getHolder() == null ? false : inv.getHolder() instanceof AbstractVillager;

        if (!byVillager && Config.nbtFixForMerchants)
        {
            GhostRecipeState.getInstance().handleClientboundMerchantOffersPacketNbtFix(event);
            return;
        }

        if (byVillager && Config.nbtFixForVillagers)
        {
            GhostRecipeState.getInstance().handleClientboundMerchantOffersPacketNbtFix(event);
        }
    }
}
