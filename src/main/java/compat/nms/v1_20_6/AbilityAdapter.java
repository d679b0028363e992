/*
 * Sends ability and game-mode changes for a player straight to that player's client on the 1.20.6
 * server build. setGamemode builds a game-state-change packet through the packet library and hands
 * it to GameModeHelper. setFakeAbilities sends an abilities packet built from a fresh Abilities
 * object, and refreshAbilities delegates to y() on the server player's handle.
 */
package compat.nms.v1_20_6;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import app.api.AbilitiesNms;
import app.api.GameModeHelper;
import app.api.VersionedImpl;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerAbilitiesPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;

import org.bukkit.craftbukkit.v1_20_R4.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Binds this class as the AbilitiesNms implementation for server version 1.20.6; the casts to
 * CraftPlayer below only hold on that CraftBukkit build.
 */
@VersionedImpl(type = {AbilitiesNms.class}, version = Version.v1_20_6)
public class AbilityAdapter implements AbilitiesNms {

    @Override
    public void setGamemode(Player player, float gameModeValue) {

        // The packet carries the change-game-mode event with gameModeValue as its float value;
        // nothing in this method sets a game mode on the server side.
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.GAME_STATE_CHANGE);
        packet.getSpecificModifier(ClientboundGameEventPacket.Type.class)
                .write(0, ClientboundGameEventPacket.CHANGE_GAME_MODE);
        packet.getFloat().write(0, gameModeValue);
        GameModeHelper.sendPacket(player, packet);
    }

    @Override
    public void refreshAbilities(Player player) {
        ((CraftPlayer) player).getHandle().y();
    }


    @Override
    public void setFakeAbilities(Player player, boolean mayFly, boolean isFlying, float speed) {
        ServerPlayer serverPlayer = ((CraftPlayer) player).getHandle();
        Abilities currentAbilities = serverPlayer.gd();
        // A new Abilities object is filled and sent, so the Abilities returned by gd() are only
        // read. The three fly values come from the arguments, the other three are copied, and only
        // this player's connection receives the packet.
        Abilities abilities = new Abilities();
        abilities.flying = isFlying;
        abilities.mayfly = mayFly;
        abilities.flyingSpeed = speed;
        abilities.instabuild = currentAbilities.instabuild;
        abilities.invulnerable = currentAbilities.invulnerable;
        abilities.walkingSpeed = currentAbilities.walkingSpeed;
        serverPlayer.connection.send(new ClientboundPlayerAbilitiesPacket(abilities));
    }
}
