/*
 * Watches client entity-action packets at MONITOR priority without changing them and reacts only
 * to START_SNEAKING. For that action it schedules a main-thread task that reads the entity from
 * the packet, looks up its seat, and removes it from the seat unless the seat is locked. Cancelled
 * packets and every other action are ignored.
 */
package app.api;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.EnumWrappers;

import dev.lone.itemsadder.Main;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

class SneakDismountPacketListener extends PacketAdapter {

    public SneakDismountPacketListener() {
        super(
                new PacketAdapter.AdapterParameteters().plugin(Main.getInstance())
                        .listenerPriority(ListenerPriority.MONITOR)
                        .types(PacketType.Play.Client.ENTITY_ACTION)
        );
    }

    @Override
    public void onPacketReceiving(final PacketEvent event) {
        if (event.isCancelled()) {
            return;
        }

        final PacketContainer packet = event.getPacket();
        EnumWrappers.PlayerAction playerAction = packet.getPlayerActions().read(0);

        if (playerAction != EnumWrappers.PlayerAction.START_SNEAKING)
            return;
        Player player = event.getPlayer();

        // The entity lookup and seat removal run in Scheduler.runTask rather than in the packet
        // callback, as SteerVehiclePacketListener also does.
        Scheduler.runTask(() -> {
            // The packet's entity is resolved against the world the player is in when the task
            // runs.
            StructureModifier<Entity> entities = packet.getEntityModifier(player.getWorld());
            Entity entity = entities.read(0);
            // A locked seat can't be left.
            MountHandle seat = CustomEntityManager.getInstance().getMountHandle((LivingEntity) entity);
            if (seat != null && !seat.isLocked()) CustomEntityManager.getInstance().removePassenger(((LivingEntity) entity));
        });
    }
}
