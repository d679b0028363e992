// Stand-in for the server's attributes packet: one entity's attribute values.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import java.util.Collection;
import java.util.List;

public class ClientboundUpdateAttributesPacket implements Packet<Object> {
    private final int entityId;
    private final List<AttributeSnapshot> attributes;

    public ClientboundUpdateAttributesPacket(int entityId, Collection<AttributeInstance> attributes) {
        this.entityId = entityId;
        // Uses each instance's current value, with modifiers applied, as the base, where the
        // server's packet uses the base value.
        this.attributes = attributes.stream().map(a -> new AttributeSnapshot(a.getAttribute(), a.getValue(), a.getModifiers())).toList();
    }

    public int getEntityId() {
        return entityId;
    }

    public List<AttributeSnapshot> getValues() {
        return attributes;
    }

    public record AttributeSnapshot(Attribute attribute, double base, Collection<AttributeModifier> modifiers) {
    }
}
