// Stand-in for the server's EntityAttachments: where passengers and name tags sit on an entity of that size.
package net.minecraft.world.entity;

public record EntityAttachments(float passengerY, float nameTagY) {
    public static EntityAttachments createDefault(float width, float height) {
        return new EntityAttachments(height, height);
    }
}
