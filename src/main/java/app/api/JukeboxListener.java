/*
 * Plays custom music discs in vanilla jukeboxes without inserting them: a single copy of the disc
 * and its sound id are stored in CustomBlockRegistry, the sound plays at the block, and the block
 * is tracked in playingJukeboxes. Right-clicking again, breaking the block, an inventory moving an
 * item in, or the block no longer being a jukebox all reach ejectDiscFrom. That method stops the
 * sound, drops the stored disc and clears the data. A once-a-second timer spawns note particles
 * and drops tracking for unloaded chunks.
 */
package app.api;

import dev.lone.LoneLibs.chat.Comp;
import dev.lone.itemsadder.Main;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.SoundCategory;
import org.bukkit.block.Block;
import org.bukkit.block.Jukebox;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class JukeboxListener implements ManagedListener
{
    /**
     * Keys are jukebox blocks playing a custom disc. A concurrent map lets the timer remove
     * entries while it iterates the key set.
     */
    private final ConcurrentHashMap<Block, Integer> playingJukeboxes = new ConcurrentHashMap<>();
    /**
     * Players whose click went to a jukebox, until the next tick or until they place furniture.
     */
    private final Set<Player> usingJukebox = ConcurrentHashMap.newKeySet();
    JukeboxInventoryListener inventoryListener;

    public JukeboxListener(Plugin plugin)
    {
        EventUtil.register(this, plugin);
        this.inventoryListener = new JukeboxInventoryListener(this);
        EventUtil.register(this.inventoryListener, plugin);

        // Starts one second after construction and runs every second for as long as the scheduler
        // keeps it.
        Scheduler.runTimer(task ->
        {
            for (Block block : this.playingJukeboxes.keySet())
            {
                // An unloaded chunk only drops tracking; the registry data stays, so a later click
                // or break can still eject the disc.
                if (!PlayerTracker.isChunkLoaded(block))
                {
                    this.playingJukeboxes.remove(block);
                    continue;
                }

                block.getWorld().spawnParticle(Particle.NOTE, PlayerTracker.getCenter(block), 1);
                if (block.getType() == Material.JUKEBOX)
                {
                    continue;
                }

                // A block that is no longer a jukebox has its disc ejected on a later tick through
                // a separate task, not inside the loop.
                Scheduler.runTask(() -> this.ejectDisc(block));
            }
        }, 20L, 20L);
    }

    @Override
    public void unregister()
    {
        ManagedListener.super.unregister();
        ManagedListener.tryUnregister(this.inventoryListener);
    }

    @EventHandler
    private void onInteract(PlayerInteractEvent e)
    {
        if (ItemUtils.isOffHandInteract(e))
        {
            return;
        }

        Block block = e.getClickedBlock();
        if (e.getAction() != Action.RIGHT_CLICK_BLOCK ||
                block.getType() != Material.JUKEBOX)
        {
            return;
        }

        Jukebox jukebox = (Jukebox) block.getState();

        // A jukebox that is playing or holds a vanilla record is left to vanilla behaviour.
        if (jukebox.isPlaying() || jukebox.getRecord().getType() != Material.AIR)
        {
            return;
        }

        CustomBlockRegistry registry = CustomContentApi.getInstance().getBlockRegistry(block);
        // No stored custom sound means this click may insert a disc; otherwise the click ejects
        // the current one.
        if (registry.getJukeboxSound(block) == null)
        {
            if (!CustomItemBehavior.isCustomItem(e.getItem()))
            {
                return;
            }

            CustomItemBehavior behavior = CustomContentApi.getInstance().getCustomItem(e.getItem());
            if (behavior == null)
            {
                return;
            }

            if (!behavior.components.has("music_disc"))
            {
                return;
            }

            MusicDiscItem item = (MusicDiscItem) behavior.components.get("music_disc");

            if (item.soundId == null)
            {
                return;
            }

            // Only a single copy is stored, and one item is then taken from the main hand.
            ItemStack disc = e.getItem().clone();
            disc.setAmount(1);
            String songName = RandomUtil.formatSoundName(item.displayName);
            ActionBarUtil.getHandler().actionbar(e.getPlayer(), Comp.componentToNms(Comp.text(Main.lang.getMessage("now-playing").replace("{value}", songName))));
            registry.setJukeboxDisc(block, disc);
            registry.setJukeboxSound(block, item.soundId);
            SoundUtil.play(block.getLocation(), item.soundId, SoundCategory.RECORDS, 1.0f, 1.0f);
            ItemUtils.consumeMainHand(e.getPlayer());
            this.playingJukeboxes.put(block, -1);
        }
        else
        {
            this.ejectDiscFrom(block, registry);
        }
        // Both branches mark the player for this click; the mark is cleared on the next tick.
        Player player = e.getPlayer();
        this.usingJukebox.add(player);
        Scheduler.runTask(() -> this.resetPlayer(player));
    }

    public boolean isUsingJukebox(Player player)
    {
        return this.usingJukebox.contains(player);
    }

    public void resetPlayer(Player player)
    {
        this.usingJukebox.remove(player);
    }

    @EventHandler(ignoreCancelled = true)
    private void onBlockBreak(BlockBreakEvent e)
    {
        if (EventUtil.isIgnoredBreak(e))
        {
            return;
        }

        if (e.getBlock().getType() != Material.JUKEBOX)
        {
            return;
        }

        this.ejectDisc(e.getBlock());
    }

    private void ejectDisc(Block block)
    {
        CustomBlockRegistry registry = CustomContentApi.getInstance().getBlockRegistry(block);
        this.ejectDiscFrom(block, registry);
    }

    /**
     * Does nothing without a stored sound. If the disc is missing, an error is logged and the
     * registry data is not cleared, but the block is still removed from tracking.
     */
    final void ejectDiscFrom(Block block, CustomBlockRegistry registry)
    {
        String music = registry.getJukeboxSound(block);
        if (music == null)
        {
            return;
        }

        SoundUtil.stop(block.getLocation(), SoundCategory.RECORDS, music);

        ItemStack item = registry.getJukeboxDisc(block);
        if (item == null)
        {
            ErrorLog.error("Failed to drop custom music disc from jukebox: " + ItemDropper.formatLocation(block.getLocation()));
        }
        else
        {
            Location center = PlayerTracker.getCenter(block);
            center.subtract(0.5, 0, 0.5);
            block.getWorld().dropItemNaturally(center, item);
            registry.clearBlockData(block);
        }

        this.playingJukeboxes.remove(block);
    }
}
