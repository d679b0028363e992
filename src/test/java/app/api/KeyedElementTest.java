/*
 * Builds a trade machine around the ruby sword with two recipes and opens its merchant menu for a
 * player. The test checks the title and the ingredient counts: a null second ingredient yields
 * one, a stick yields two. It also checks that the menu's recipe list cannot be changed. After a
 * second title line is set, the title is expected to be both text images in white, each shifted by
 * the offset asserted at the end.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.inventory.CraftMerchant;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

@ExtendWith(TestServer.class)
class KeyedElementTest {
    @Test
    void tradeMenuOpensWithItsTitleAndTrades() {
        CustomItemBehavior sword = CustomContentApi.getInstance().getCustomItem("example:ruby_sword");
        KeyedElement machine = new FurnitureTradeMachine(sword, "Trader");
        machine.setFirstLine(new TextImage("A", 10));
        machine.updateTitle();
        ItemStack paper = new ItemStack(Material.PAPER);
        machine.addRecipe(sword, paper, null);
        machine.addRecipe(sword, paper, new ItemStack(Material.STICK));
        CraftPlayer player = TestServer.join();

        machine.openMenu(player);
        CraftMerchant menu = player.getOpenMerchant();
        // With only the first line set, the title is expected to stay the plain name "Trader".
        assertEquals("Trader", menu.getTitle());
        assertEquals(1, menu.getRecipes().get(0).getIngredients().size());
        assertEquals(2, menu.getRecipes().get(1).getIngredients().size());
        assertThrows(UnsupportedOperationException.class, () -> menu.getRecipes().clear());

        machine.setSecondLine(new TextImage("B", 40));
        machine.updateTitle();
        // updateTitle must run again after setSecondLine, and the menu must be reopened, before
        // the new title can be seen.
        machine.openMenu(player);
        assertEquals(ChatColor.WHITE + TextUtil.shift("A", -97) + TextUtil.shift("B", -49), player.getOpenMerchant().getTitle());
    }
}
