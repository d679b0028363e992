/*
 * Handles incoming dig packets. Creative players and actions that are not break actions are
 * ignored. On a custom block, START opens a session and STOP or ABORT ends it through
 * BreakManager. On any other block, START restores the real break speed and STOP or ABORT puts the
 * faked zero speed back.
 */
package app.api;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.EnumWrappers;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class DigPacketListener extends PacketAdapter {
    final BreakManager manager;

    DigPacketListener(BreakManager manager, Plugin plugin, ListenerPriority priority, PacketType... types) {
        super(plugin, priority, types);
        this.manager = manager;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        if (event.isCancelled()) {
            return;
        }
        if (event.isPlayerTemporary()) {
            return;
        }
        Player player = event.getPlayer();

        if (player.getGameMode() == GameMode.CREATIVE) {
            return;
        }

        PacketContainer packet = event.getPacket();

        EnumWrappers.PlayerDigType playerAction = PacketSender2.getInstance().getPlayerAction(packet);
        if (!PacketSender2.isBreakAction(playerAction)) {
            return;
        }
        // The first block position field gives the target, resolved in the player's current world.
        BlockPosition blockPosition = packet.getBlockPositionModifier().read(0);
        Location location = blockPosition.toLocation(player.getWorld());
        Block block = location.getBlock();
        CustomBlockRegistry registry = CustomContentApi.getInstance().getBlockRegistry(block);
        if (registry.isCustomBlock(block)) {
            switch (playerAction) {
                case START_DESTROY_BLOCK -> manager.startBreaking(registry, player, block);

                // Any other break action reaching this switch does nothing.
                case STOP_DESTROY_BLOCK,ABORT_DESTROY_BLOCK -> manager.cancelBreaking(player);
            }
            return;
        }
        switch (playerAction) {
            // Vanilla blocks need the real speed while being mined; zero is sent again once
            // digging stops.
            case START_DESTROY_BLOCK -> SlotNames.getNms().sendRealBreakSpeed(player);

            case STOP_DESTROY_BLOCK,ABORT_DESTROY_BLOCK  -> SlotNames.getNms().sendFakeBreakSpeedZero(player);
        }
    }

}
