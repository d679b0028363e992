/*
 * Drives player abilities through an AbilitiesNms loaded via ImplementationLoader, using float
 * game mode codes 0 to 3 produced by toAbilityValue. syncAbilities writes the code for the
 * player's real mode, then schedules refreshAbilities after a delay of 5. enableSpectatorAbilities
 * writes the spectator code 3 without changing the player's GameMode. Both do nothing for players
 * already in spectator.
 */
package app.api;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public final class GameModeHelper {
    public final AbilitiesNms abilitiesNms = ImplementationLoader.load(AbilitiesNms.class);
    private static GameModeHelper instance;
    GameModeHelper() {}
    private static GameModeHelper getInstance() {
        if (instance == null) instance = new GameModeHelper();
        return instance;
    }

    public static AbilitiesNms getAbilitiesNms() {
        return getInstance().abilitiesNms;
    }


    public static void enableSpectatorAbilities(Player player) {
        if (player.getGameMode() == GameMode.SPECTATOR) return;
        // 3f is the SPECTATOR code in toAbilityValue.
        getInstance().abilitiesNms.setGamemode(player, 3f);
    }

    public static void syncAbilities(Player player) {
        if (player.getGameMode() == GameMode.SPECTATOR) return;
        // For example, ADVENTURE maps to 2f; the refresh below then runs later on the same Player
        // object.
        getInstance().abilitiesNms.setGamemode(player, toAbilityValue(player.getGameMode()));
        Scheduler.runLater(() -> getInstance().abilitiesNms.refreshAbilities(player), 5);
    }

    public static float toAbilityValue(GameMode gameMode){
      return switch (gameMode) {
          case SURVIVAL -> 0;
          case CREATIVE -> 1;
          case ADVENTURE -> 2;
          case SPECTATOR -> 3;
          // Any GameMode constant not listed maps to -1.
          default -> -1;
      };
    }

    @Deprecated
    private static void sendAbilitiesPacket(Player player, float abilitiesValue) {
        PacketContainer packet = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Server.ABILITIES);
        // Only the first float field of the packet is written.
        packet.getFloat().write(0, abilitiesValue);
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Any Exception from sending is swallowed, so the caller learns only success or failure.
     */
    public static boolean sendPacket(Player p, PacketContainer packet) {
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(p, packet);
            return true;
        }catch (Exception e){
            return false;
        }
    }

}
