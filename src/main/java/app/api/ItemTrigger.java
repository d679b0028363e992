/*
 * Names the moments a custom item's actions run, and hands a firing to the item itself. The first
 * fire overload passes the trigger, event and stack to the item's dispatch. The second dispatches
 * for one player with a handler callback that receives the event, item and stack, so each handler
 * the item finds for that player and trigger is called with them.
 */
package app.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * When a custom item's actions run. In the item config a trigger is named in lower case, e.g.
 * "interact_right".
 */
public enum ItemTrigger {
    ARMOR_STAND_PUT_ITEM,
    ARMOR_STAND_REMOVE_ITEM,
    ATTACK,
    BLOCK_BREAK,
    BUCKET_EMPTY,
    BUCKET_FILL,
    DRINK,
    DROP,
    EAT,
    EQUIPPED_ARMOR_ITEM_PLAYER_DAMAGED_BY_ENTITY,
    FISHING_BITE,
    FISHING_CANCEL,
    FISHING_CAUGHT,
    FISHING_FAILED,
    FISHING_IN_GROUND,
    FISHING_START,
    HELD,
    HELD_OFFHAND,
    HOLDING_ITEM_OFFHAND_PLAYER_DAMAGED_BY_ENTITY,
    HOLDING_ITEM_PLAYER_DAMAGED_BY_ENTITY,
    INTERACT_ENTITY,
    INTERACT_LEFT,
    INTERACT_LEFT_SHIFT,
    INTERACT_MAINHAND_LEFT,
    INTERACT_MAINHAND_LEFT_SHIFT,
    INTERACT_MAINHAND_RIGHT,
    INTERACT_MAINHAND_RIGHT_SHIFT,
    INTERACT_OFFHAND_LEFT,
    INTERACT_OFFHAND_LEFT_SHIFT,
    INTERACT_OFFHAND_RIGHT,
    INTERACT_OFFHAND_RIGHT_SHIFT,
    INTERACT_RIGHT,
    INTERACT_RIGHT_SHIFT,
    ITEM_BREAK,
    ITEM_FRAME_PUT_ITEM,
    ITEM_FRAME_REMOVE_ITEM,
    KILL,
    PICKUP,
    PLACED_ARMORSTAND_BREAK,
    PLACED_ARMORSTAND_INTERACT,
    PLACED_FURNITURE_BREAK,
    PLACED_FURNITURE_INTERACT,
    PLACED_ITEMFRAME_BREAK,
    PLACED_ITEMFRAME_INTERACT,
    UNHELD,
    UNHELD_OFFHAND;

    /**
     * Used when no player is involved; the item decides from the trigger alone what to run.
     */
    public void fire(Event event, CustomItemBehavior item, ItemStack stack) {
        item.dispatch(this, event, stack);
    }

    /**
     * The lambda captures event, item and stack, so the dispatched handlers only need the player
     * and trigger passed alongside it.
     */
    public void fire(Event event, CustomItemBehavior item, ItemStack stack, Player player) {
        item.dispatch(player, this, h -> h.handle(event, item, stack));
    }
}
