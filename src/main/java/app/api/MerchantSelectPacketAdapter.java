package app.api;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.util.List;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantInventory;
import org.bukkit.inventory.MerchantRecipe;

/**
 * Starts the trade session of a player who chooses a trade in a merchant window: the trade's
 * index and the costs the player was shown.
 */
class MerchantSelectPacketAdapter extends PacketAdapter
{
    private final MerchantListener merchantListener;

    MerchantSelectPacketAdapter(MerchantListener merchantListener, AdapterParameteters params)
    {
        super(params);
        this.merchantListener = merchantListener;
    }

    @Override
    public void onPacketReceiving(PacketEvent event)
    {
        // Only a merchant window open on top starts a session; with any other window the packet is
        // left alone.
        if (!(event.getPlayer().getOpenInventory().getTopInventory() instanceof MerchantInventory inventory))
            return;
        // The packet's first int is the index of the chosen trade.
        int selected = event.getPacket().getIntegers().read(0);
        List<MerchantRecipe> recipes = inventory.getMerchant().getRecipes();
        // Trades the fix added exist only on the server's side: they start no session.
        if (selected < 0 || selected >= recipes.size())
            return;
        List<ItemStack> costs = recipes.get(selected).getIngredients();
        // With a single cost, the second cost is stored as null.
        merchantListener.sessions.put(event.getPlayer(), new TradeSession(inventory, selected, costs.get(0), costs.size() > 1 ? costs.get(1) : null));
    }
}
