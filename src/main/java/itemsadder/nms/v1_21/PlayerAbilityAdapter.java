/*
 * Changes what a 1.21 client believes about a player's game mode and flight abilities. setGamemode
 * and setFakeAbilities only send packets. refreshAbilities has the server push its real abilities
 * again, which replaces fake ones on the client.
 */
package itemsadder.nms.v1_21;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import app.api.VersionedImpl;
import app.api.GameModeHelper;
import app.api.AbilitiesNms;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerAbilitiesPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;

import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Version-bound AbilitiesNms for 1.21.
 */
@VersionedImpl(type = AbilitiesNms.class, version = Version.v1_21)
public class PlayerAbilityAdapter implements AbilitiesNms {
    @Override
    public void setGamemode(final Player player, final float mode) {
        final PacketContainer changeGameEvent = new PacketContainer(PacketType.Play.Server.GAME_STATE_CHANGE);
        // The event type is set to game-mode change, and the float is the mode id the client
        // applies, for example 1 for creative. The server's game mode stays the same.
        changeGameEvent.getSpecificModifier(ClientboundGameEventPacket.Type.class).write(0, ClientboundGameEventPacket.CHANGE_GAME_MODE);
        changeGameEvent.getFloat().write(0, mode);
        GameModeHelper.sendPacket(player, changeGameEvent);
    }

    @Override
    public void refreshAbilities(Player bukkitPlayer) {
        CraftPlayer craftPlayer = (CraftPlayer) bukkitPlayer;
        craftPlayer.getHandle().onUpdateAbilities();
    }

    /**
     * Sends the given flight abilities to the client without changing the server-side ones.
     */
    @Override
    public void setFakeAbilities(Player player, boolean mayfly, boolean flying, float flySpeed) {
        ServerPlayer serverPlayer = ((CraftPlayer) player).getHandle();
        final Abilities abilities = serverPlayer.getAbilities();

        // A fresh Abilities object is filled, so the player's real abilities are never modified.
        // Instant build, invulnerability and walking speed are copied from the real ones, while
        // the flight values come from the arguments.
        Abilities newAbilities = new Abilities();

        newAbilities.flying = flying;
        newAbilities.mayfly = mayfly;
        newAbilities.flyingSpeed = flySpeed;
        newAbilities.instabuild = abilities.instabuild;
        newAbilities.invulnerable = abilities.invulnerable;
        newAbilities.walkingSpeed = abilities.walkingSpeed;


        // Sent only to this player's connection.
        serverPlayer.connection.send(new ClientboundPlayerAbilitiesPacket(newAbilities));
    }

}
