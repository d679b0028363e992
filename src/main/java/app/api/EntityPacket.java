/*
 * Gives typed access to the mount packet: the vehicle's entity id is integer 0 and the passenger
 * ids are int array 0. getPassengers maps each id to an entity in a world through the protocol
 * manager. setPassengers does the reverse, writing the ids of a list of entities in list order.
 * Both lookups can take a world directly or the world of the player in a packet event.
 */
package app.api;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;
import org.bukkit.entity.Entity;

public class EntityPacket extends ClientPacket {
    public static final PacketType MOUNT_TYPE = PacketType.Play.Server.MOUNT;

    public EntityPacket() {
        super(new PacketContainer(MOUNT_TYPE), MOUNT_TYPE);


        // Fills the fresh packet's fields with defaults, so getPassengerIds has an array to read
        // before setPassengerIds is called.
        handle.getModifier().writeDefaults();
    }

    public EntityPacket(PacketContainer packet) {
        super(packet, MOUNT_TYPE);
    }

    public int getEntityId() {
        return handle.getIntegers().read(0);
    }

    public Entity getEntity(World world) {
        return handle.getEntityModifier(world).read(0);
    }

    public Entity getEntity(PacketEvent event) {
        return getEntity(event.getPlayer().getWorld());
    }

    public void setEntityId(int entityId) {
        handle.getIntegers().write(0, entityId);
    }

    public int[] getPassengerIds() {
        return handle.getIntegerArrays().read(0);
    }


    public void setPassengerIds(int[] passengerIds) {
        handle.getIntegerArrays().write(0, passengerIds);
    }

    public List<Entity> getPassengers(PacketEvent event) {
        return getPassengers(event.getPlayer().getWorld());
    }

    public List<Entity> getPassengers(World world) {
        List<Entity> passengers = new ArrayList<>();
        ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();

        // Ids with no entity in the world are skipped, so with ids [5, 9] where only 5 resolves,
        // the list holds one entity.
        for (int id : getPassengerIds()) {
            Entity passenger = protocolManager.getEntityFromID(world, id);
            if (passenger != null) {
                passengers.add(passenger);
            }
        }

        return passengers;
    }

    /**
     * Order is kept, and an empty list writes an empty id array.
     */
    public void setPassengers(List<Entity> passengers) {
        int[] ids = new int[passengers.size()];
        for (int i = 0; i < passengers.size(); ++i) {
            ids[i] = passengers.get(i).getEntityId();
        }
        setPassengerIds(ids);
    }
}
