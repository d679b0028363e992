// Stand-in for the server's EntityInLevelCallback: tells the level's entity storage of an entity's moves and removal.
package net.minecraft.world.level.entity;

public interface EntityInLevelCallback {
    /** Tells nothing: the entity is no longer kept in the level's storage. */
    EntityInLevelCallback NULL = new EntityInLevelCallback() {
    };
}
