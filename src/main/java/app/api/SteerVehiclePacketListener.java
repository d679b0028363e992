/*
 * Turns a seated player's steer-vehicle input into the vehicle's velocity and facing. The float
 * fields 0 and 1 give sideways and forward input, and the boolean fields 0 and 1 give jump and
 * sneak. Jump adds upward speed, sneak makes a flying vehicle descend or dismounts the player, and
 * horizontal speed is replaced by the input turned to the passenger's yaw and scaled to the
 * holder's ground or air speed.
 */
package app.api;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import dev.lone.itemsadder.Core.OtherPlugins.viaversion.Protocol;
import dev.lone.itemsadder.Main;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

class SteerVehiclePacketListener extends PacketAdapter {
    public SteerVehiclePacketListener() {
        super(new AdapterParameteters()
                .plugin(Main.getInstance())
                .listenerPriority(ListenerPriority.MONITOR)
                .types(PacketType.Play.Client.STEER_VEHICLE));
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        if (event.isCancelled()) {
            return;
        }

        Player passenger = event.getPlayer();
        // A player riding anything other than an armor stand is ignored; players with no vehicle
        // or an armor-stand vehicle continue.
        if (passenger.getVehicle() != null && !(passenger.getVehicle() instanceof ArmorStand)) {
            return;
        }

        MountHandle handle = CustomEntityManager.getInstance().getMountHandle(passenger);
        // The packet arrives off the main thread, so the vehicle is steered on the main thread.
        if (handle != null) Scheduler.runTask(() -> {
            PacketContainer packet = event.getPacket();
            LivingEntity vehicle = handle.vehicle;
            boolean isFlyingVehicle = handle.getHolder().canFly();
            boolean isSneaking = packet.getBooleans().read(1);

            // When the handle does not allow control, only the sneak dismount further down is
            // handled.
            if (handle.canControl()) {
                Vector velocity = vehicle.getVelocity();

                float sideways = packet.getFloat().read(0);
                float forward = packet.getFloat().read(1);
                boolean spaceDown = packet.getBooleans().read(0);

                // Jumping adds 0.5 upward on the ground. In the air it adds 0.1, but only for
                // holders that can fly.
                if (spaceDown) {
                    if (vehicle.isOnGround()) {
                        velocity.add(new Vector(0, 0.5, 0));

                    } else if (handle.getHolder().canFly()) {
                        velocity.add(new Vector(0, 0.1, 0));
                    }
                }

                // Sneak handling is skipped for players on whom Protocol.is_1_16 reports true; for
                // them MountListener lets the dismount event through instead.
                if (isSneaking && !Protocol.is_1_16(event.getPlayer())) {
                    // A flying vehicle that is airborne and has AI and gravity sinks by 0.05 per
                    // sneaking packet. Otherwise an unlocked seat is left.
                    if (isFlyingVehicle && !vehicle.isOnGround() && vehicle.hasAI() && vehicle.hasGravity()) {
                        velocity.add(new Vector(0, -0.05, 0));

                    } else if (!handle.isLocked()) {
                        CustomEntityManager.getInstance().removePassenger(passenger);
                    }
                }

                // groundSpeed applies while the vehicle is on the ground, airSpeed otherwise.
                double newSpeed = vehicle.isOnGround()
                        ? handle.getHolder().settings.groundSpeed
                        : handle.getHolder().settings.airSpeed;

                Vector newVelocity = this.computeSteeringVelocity(
                        velocity, passenger, sideways, forward, newSpeed
                );

                vehicle.setVelocity(newVelocity);
                // Yaw follows the passenger's view, while the vehicle keeps its own pitch.
                vehicle.setRotation(passenger.getEyeLocation().getYaw(), vehicle.getEyeLocation().getPitch());

            } else if (isSneaking && !Protocol.is_1_16(event.getPlayer())) {
                if (!handle.isLocked()) {
                    CustomEntityManager.getInstance().removePassenger(passenger);
                }
            }
        });
    }

    /**
     * Builds a velocity that keeps only the vertical part of the current velocity, since X and Z
     * are zeroed, and adds the horizontal input turned to the passenger's yaw. Input is
     * normalized, so a diagonal such as (1, 1) of length about 1.41 moves at newSpeed, no faster
     * than a straight one. Worked example: yaw 90 gives cos 0 and sin 1, so forward 1 becomes X
     * -1, Z 0. With no input, move stays zero and the vehicle stops horizontally.
     */
    private Vector computeSteeringVelocity(Vector velocity, Player passenger, float sideways, float forward, double newSpeed) {
        velocity.setX(0);
        velocity.setZ(0);

        Vector move = new Vector(sideways, 0.0f, forward);
        double length = move.length();

        if (length > 0.0D) {
            // Rotate the input by the passenger's yaw
            double yaw = passenger.getLocation().getYaw();
            double cos = Math.cos(Math.toRadians(yaw));
            double sin = Math.sin(Math.toRadians(yaw));

            double rotatedX = move.getX() * cos - move.getZ() * sin;
            double rotatedZ = move.getX() * sin + move.getZ() * cos;

            move.setX(rotatedX);
            move.setZ(rotatedZ);
            move.normalize().multiply(newSpeed);
        }

        return move.add(velocity);
    }

}
