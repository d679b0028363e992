package app.api;

import net.minecraft.world.InteractionResult;

import org.bukkit.event.Event;

/**
 * The server's interaction result as a Bukkit event result: a use that acted allows, a failed one denies.
 */
public final class InteractionResultMapper {
    private InteractionResultMapper() {}

    public static Event.Result map(InteractionResult result) {
        // Any result that consumes the action allows, and this is checked first. Only FAIL denies;
        // everything else gives the default.
        if (result.consumesAction()) return Event.Result.ALLOW;
        return result == InteractionResult.FAIL ? Event.Result.DENY : Event.Result.DEFAULT;
    }
}
