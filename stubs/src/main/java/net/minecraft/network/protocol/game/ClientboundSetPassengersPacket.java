// Stand-in for the server's passengers packet: the entities riding one vehicle. ProtocolLib builds it field by field.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundSetPassengersPacket implements Packet<Object> {
    private int vehicle;
    private int[] passengers;

    public ClientboundSetPassengersPacket(Entity vehicle) {
        this.vehicle = vehicle.getId();
        this.passengers = vehicle.passengers.stream().mapToInt(Entity::getId).toArray();
    }

    public int getVehicle() {
        return vehicle;
    }

    public int[] getPassengers() {
        return passengers;
    }
}
