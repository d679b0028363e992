// Stand-in for the Bukkit API's PlayerFishEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.EquipmentSlot;

public class PlayerFishEvent extends PlayerEvent implements Cancellable {
    private final EquipmentSlot hand;
    private final State state;

    /**
     * The caught entity is ignored here, unlike Bukkit, whose getCaught returns it.
     */
    public PlayerFishEvent(Player player, Entity caught, EquipmentSlot hand, State state) {
        super(player);
        this.hand = hand;
        this.state = state;
    }

    public EquipmentSlot getHand() {
        return hand;
    }

    public State getState() {
        return state;
    }

    public enum State {
        FISHING, CAUGHT_FISH, CAUGHT_ENTITY, IN_GROUND, FAILED_ATTEMPT, REEL_IN, BITE, LURED
    }
}
