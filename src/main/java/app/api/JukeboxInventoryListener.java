/*
 * Ejects a stored custom disc when an inventory moves an item into a jukebox that is playing one.
 * JukeboxListener creates and registers this listener and unregisters it with itself. The move
 * itself is not cancelled here.
 */
package app.api;

import org.bukkit.block.Block;
import org.bukkit.block.Jukebox;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;

class JukeboxInventoryListener implements ManagedListener
{
    final JukeboxListener owner;

    JukeboxInventoryListener(JukeboxListener owner)
    {
        this.owner = owner;
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    private void onItemMove(InventoryMoveItemEvent e)
    {
        if (e.getDestination().getType() != InventoryType.JUKEBOX)
        {
            return;
        }

        Block block = ((Jukebox) e.getDestination().getHolder()).getBlock();

        CustomBlockRegistry registry = CustomContentApi.getInstance().getBlockRegistry(block);
        if (registry.getJukeboxSound(block) == null)
        {
            return;
        }

        this.owner.ejectDiscFrom(block, registry);
    }
}
