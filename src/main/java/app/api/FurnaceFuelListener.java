/*
 * Enforces custom fuel rules for furnaces. Bukkit burn events reach onFurnaceBurn, which either
 * sets the fuel's own burn time or, when that fuel is not valid in the block, stops the burn and
 * takes the fuel out. Clicks reach onFuelSlotClick through the event registry, and it blocks
 * moving invalid fuel into a furnace.
 */
package app.api;

import org.bukkit.Material;
import org.bukkit.block.Furnace;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.FurnaceBurnEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class FurnaceFuelListener implements ManagedListener {
    private final CustomContentApi manager;

    public FurnaceFuelListener(Plugin plugin, CustomContentApi manager) {
        this.manager = manager;
        // Registering with Bukkit is what routes onFurnaceBurn. The click handler is reached only
        // through the registry entry below.
        EventUtil.register(this, plugin);
        // A shift-click moves the clicked stack; any other click puts the cursor's stack into the slot.
        this.manager.eventRegistry.register(new ActionRegistration<>(InventoryClickEvent.class, this::onFuelSlotClick,
                event -> event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY ? event.getCurrentItem() : event.getCursor()));
    }

    @SuppressWarnings("unused")
    @EventHandler(ignoreCancelled = true)
    private void onFurnaceBurn(FurnaceBurnEvent event) {
        CustomItemBehavior item = this.manager.getCustomItem(event.getFuel());
        if (item == null) return;

        FurnaceFuel fuelComponent = (FurnaceFuel) item.components.get("fuel");
        if (fuelComponent == null) return;

        if (!fuelComponent.isValidIn(event.getBlock())) {
            Furnace furnace = (Furnace) event.getBlock().getState();
            event.setCancelled(true);
            event.setBurning(false);
            // The fuel slot is emptied and the item is handed back. It goes into an empty result
            // slot when nobody has the furnace open, and is otherwise dropped at the block so it
            // is not lost.
            furnace.getInventory().setFuel(null);
            if (furnace.getInventory().getViewers().isEmpty()) {
                if (furnace.getInventory().getResult() == null
                        || furnace.getInventory().getResult().getType() == Material.AIR) {
                    furnace.getInventory().setResult(event.getFuel());
                } else {
                    ItemDropper.drop(event.getBlock().getLocation(), event.getFuel());
                }
            } else {
                ItemDropper.drop(event.getBlock().getLocation(), event.getFuel());
            }
            return;
        }

        // Only valid custom fuel reaches this line, and its configured burn time replaces the
        // vanilla one.
        event.setBurnTime(fuelComponent.burnTime);
    }

    @ActionHandlerMarker
    private void onFuelSlotClick(InventoryClickEvent event, CustomItemBehavior item, ItemStack stack) {
        if (!(event.getInventory() instanceof FurnaceInventory)) return;
        if (!item.components.has("fuel")) return;
        FurnaceFuel fuelComponent = (FurnaceFuel) item.components.get("fuel");
        if (fuelComponent == null) return;

        // A shift-click is blocked from any slot, because it could move the item into the fuel
        // slot. Other clicks are blocked only on the fuel slot itself.
        if (!fuelComponent.isValidIn(event.getInventory().getLocation().getBlock())) {
            if (event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
                event.setCancelled(true);
            } else if (event.getSlotType() == InventoryType.SlotType.FUEL) {
                event.setCancelled(true);
            }
        }
    }
}
