// Stand-in for the server's Attribute: an entity attribute and its default base value.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String id, double defaultValue) {
    public boolean is(Attribute other) {
        return equals(other);
    }
}
