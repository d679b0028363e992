/*
 * Handles client use-entity packets whose target id belongs to a custom entity with a live entity.
 * In order, it skips riders clicking their own mount, holders with interaction disabled, and a
 * player clicking their own entity. An attack is then replayed on the main thread and ends there.
 * Other clicks are forwarded as interactions, and may also seat the player when the entity is
 * mountable.
 */
package app.api;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;

import dev.lone.itemsadder.Core.OtherPlugins.Citizens.CitizensHook;
import dev.lone.itemsadder.Main;

import java.util.function.Consumer;

import org.bukkit.util.Vector;

class UseEntityPacketListener extends PacketAdapter {

    public UseEntityPacketListener() {
        super(
                new PacketAdapter.AdapterParameteters().plugin(Main.getInstance())
                        .listenerPriority(ListenerPriority.MONITOR)
                        .types(PacketType.Play.Client.USE_ENTITY)
        );
    }

    @Override
    public void onPacketReceiving(final PacketEvent event) {
        // Temporary players, whose connection is not yet bound to a full player, are skipped.
        if (event.isCancelled() || event.isPlayerTemporary())
            return;

        withTargetEntity(event.getPacket(), target -> {
            if (CustomEntityManager.getInstance().isPassengerOf(event.getPlayer(), target))
                return;

            if (!target.interaction.isEnabled())
                return;

            if (event.getPlayer().equals(target.getEntity()))
                return;

            // Attacks return before any interaction is forwarded or a mount is tried.
            if (PacketSender2.isAttack(event)) {
                Scheduler.runTask(() -> {
                    SlotNames.getNms().attack(event.getPlayer(), target.getEntity());
                });
                return;
            }

            // Clicks on Citizens NPCs are forwarded as interactions but never lead to mounting.
            if (Main.hasCitizens) {
                if (CitizensHook.isNPC(target.getEntity())) {
                    forwardInteraction(event, target);
                    return;
                }
            }

            forwardInteraction(event, target);

            // A mount is tried only for a mountable holder with mount bones, a player who is not
            // sneaking, and a player not already seated. The message is sent when mount reports
            // that no bone was free.
            if (target.settings.mountable && target.hasMountBones() && !event.getPlayer().isSneaking()) {
                if (!CustomEntityManager.getInstance().isPassenger(event.getPlayer())) {
                    Scheduler.runTask(() -> {
                        if (!CustomEntityManager.getInstance().mount(event.getPlayer(), target)) {
                            event.getPlayer().sendMessage("All mount bones are occupied!");
                        }
                    });
                }
            }
        });
    }

    private void forwardInteraction(PacketEvent event, PlayerHolder target) {
        Scheduler.runTask(() -> {
            StructureModifier<Vector> vectors = event.getPacket().getVectors();
            // readSafely gives null when the packet carries no click position, which selects the
            // plain interact instead of interactAt.
            Vector position = vectors.readSafely(0);
            if (position == null) {
                // Normal interaction
                SlotNames.getNms().interact(event.getPlayer(), target.getEntity());
            } else {
                // Interaction via Vector
                SlotNames.getNms().interactAt(event.getPlayer(), target.getEntity(), position);
            }
        });
    }

    private void withTargetEntity(PacketContainer packet, Consumer<PlayerHolder> consumer) {
        // The target entity id is the packet's first integer field. An unknown id, or a holder
        // whose entity is null, means the consumer never runs.
        int entityId = packet.getIntegers().read(0);

        PlayerHolder holder = CustomEntityManager.getInstance().getByEntityId(entityId);
        if (holder == null) {
            return;
        }
        if (holder.getEntity() == null) {
            return;
        }

        consumer.accept(holder);
    }
}
