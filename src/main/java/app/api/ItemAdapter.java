package app.api;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;

/**
 * The versioned player and item services of the server, reached through SlotNames.
 */
public interface ItemAdapter {
    void addAdditionalChatCompletions(Player player, @NotNull Collection<String> commands);

    void removeAdditionalChatCompletions(Player player, @NotNull Collection<String> commands);
}
