/*
 * Sends players client-side game mode and ability packets, and can resync their real abilities.
 * setGamemode builds a game-event packet of type CHANGE_GAME_MODE carrying the given float and
 * sends it through GameModeHelper. setFakeAbilities sends an abilities packet that mixes the given
 * flight settings with the player's real instabuild, invulnerable and walking speed values,
 * without changing server-side abilities. refreshAbilities calls onUpdateAbilities on the server
 * player, which sends the real abilities again.
 */
package adapter.nms.v1_21_1;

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

@VersionedImpl(type = AbilitiesNms.class, version = Version.v1_21_1)
public class PlayerHandler implements AbilitiesNms {

    @Override
    public void setGamemode(Player player, float value) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.GAME_STATE_CHANGE);
        packet.getSpecificModifier(ClientboundGameEventPacket.Type.class).write(0, ClientboundGameEventPacket.CHANGE_GAME_MODE);
        // The float is written as given. The server player's actual game mode is not changed.
        packet.getFloat().write(0, value);
        GameModeHelper.sendPacket(player, packet);
    }

    @Override
    public void refreshAbilities(Player player) {
        ServerPlayer handle = ((CraftPlayer) player).getHandle();
        // Resends the player's real abilities, which replaces anything set earlier by
        // setFakeAbilities on the client.
        handle.onUpdateAbilities();
    }

    @Override
    public void setFakeAbilities(Player player, boolean mayfly, boolean flying, float flyingSpeed) {
        ServerPlayer handle = ((CraftPlayer) player).getHandle();
        Abilities abilities = handle.getAbilities();
        // A fresh Abilities object is used, so the player's own abilities are never modified.
        Abilities fakeAbilities = new Abilities();
        fakeAbilities.flying = flying;
        fakeAbilities.mayfly = mayfly;
        fakeAbilities.flyingSpeed = flyingSpeed;

        fakeAbilities.instabuild = abilities.instabuild;
        fakeAbilities.invulnerable = abilities.invulnerable;
        fakeAbilities.walkingSpeed = abilities.walkingSpeed;

        ClientboundPlayerAbilitiesPacket packet = new ClientboundPlayerAbilitiesPacket(fakeAbilities);
        // Sent only to this player's connection.
        handle.connection.send(packet);
    }
}
