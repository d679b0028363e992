package app.api;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;

import java.util.Locale;

/**
 * Config element marked by the furniture_trade_machine key: a placed furniture that opens its
 * trade menu to the player who uses it.
 */
public class FurnitureTradeMachine extends KeyedElement implements ActionHandler {
    public static final String TRADE_MACHINE_KEY = "furniture_trade_machine";
    
    public FurnitureTradeMachine(CustomItemBehavior nativeItem, String key) {
        super(nativeItem, key);
    }

    /**
     * Reads "title" and the "trades" by name, each with a "result", an "ingredient" and an
     * optional "ingredient2": a material, or the id of an item listed above it.
     */
    public static FurnitureTradeMachine read(CustomItemBehavior item, ConfigurationSection section) {
        FurnitureTradeMachine machine = new FurnitureTradeMachine(item, section.getString("title", item.getDisplayName()));
        ConfigurationSection trades = section.getConfigurationSection("trades");
        for (String trade : trades == null ? java.util.Set.<String>of() : trades.getKeys(false)) {
            String second = trades.getString(trade + ".ingredient2");
            machine.addRecipe(stackOf(trades.getString(trade + ".result")), stackOf(trades.getString(trade + ".ingredient")),
                    second == null ? null : stackOf(second));
        }
        item.addAction(ItemTrigger.PLACED_FURNITURE_INTERACT, machine);
        return machine;
    }

    private static ItemStack stackOf(String id) {
        ItemStack custom = CustomContentApi.getInstance().getItemStack(id);
        return custom != null ? custom : new ItemStack(Material.valueOf(id.toUpperCase(Locale.ROOT)));
    }

    @Override
    public void invoke(Event event, CustomItemBehavior item, ItemStack stack) {
        if (event instanceof PlayerEvent playerEvent) openMenu(playerEvent.getPlayer());
    }
}
