/*
 * Lazily created singleton holding an InventoryNms from ImplementationLoader. sendSlotItem sends
 * one slot's item to a single player as a packet, targeting the window id the implementation
 * reports as open. findMaterial resolves a material name without throwing.
 */
package app.api;

import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class InventoryHelper {
    private final InventoryNms itemNms = ImplementationLoader.load(InventoryNms.class);
    public static InventoryHelper instance;
    InventoryHelper() {}
    private static InventoryHelper getInstance() {
        if (instance == null) instance = new InventoryHelper();
        return instance;
    }

    public static InventoryNms getItemNms() {
        return getInstance().itemNms;
    }

    public static void sendSlotItem(Player p, ItemStack item, int slot) {
        // Uses the player's current window id, so the item shows in whichever container the player
        // has open.
        sendWindowSlotItem(p, item, slot, getItemNms().getCurrentWindowId(p));
    }

    public static void sendWindowSlotItem(Player p, ItemStack item, int slot, int windowId) {
        // A null item is sent as AIR, which shows the slot as empty on the client.
        if (item == null) item = new ItemStack(Material.AIR);
        WindowItemPacket itemWindowPacket = new WindowItemPacketImpl();
        itemWindowPacket.setWindowId(windowId);
        itemWindowPacket.setItem(item);
        itemWindowPacket.setSlot(slot);
        itemWindowPacket.send(p);
    }

    /**
     * Easy way to get a Material without exceptions when it does not exist.
     * Supports upper/lowercase/not legacy.
     */
    public static Material findMaterial(String materialName) {
        try {
            // Upper-casing with Locale.ROOT turns "diamond_sword" into "DIAMOND_SWORD" whatever
            // the default locale. An unknown name gives null from getMaterial, and a null name
            // throws inside the try, which also returns null.
            return Material.getMaterial(materialName.toUpperCase(Locale.ROOT));
        } catch (Throwable e) {
            return null;
        }
    }

}
