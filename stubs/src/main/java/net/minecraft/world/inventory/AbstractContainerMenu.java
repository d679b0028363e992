// Stand-in for the server's AbstractContainerMenu: a window a player has open, with its id, kind and items. The
// player's own inventory is window 0 and has no kind.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

public class AbstractContainerMenu {
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ItemStack> items = new ArrayList<>();

    public AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    /** The items in the window's slots, a copy. */
    public List<ItemStack> getItems() {
        // Always empty: nothing fills this stub's slots, unlike the server's menu.
        return List.copyOf(items);
    }
}
