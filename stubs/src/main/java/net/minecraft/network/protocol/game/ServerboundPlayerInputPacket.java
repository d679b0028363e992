// Stand-in for the server's steer-vehicle packet: a riding player's sideways and forward input, jump and sneak keys.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ServerboundPlayerInputPacket implements Packet<Object> {
    private final float xxa;
    private final float zza;
    private final boolean isJumping;
    private final boolean isShiftKeyDown;

    public ServerboundPlayerInputPacket(float xxa, float zza, boolean isJumping, boolean isShiftKeyDown) {
        this.xxa = xxa;
        this.zza = zza;
        this.isJumping = isJumping;
        this.isShiftKeyDown = isShiftKeyDown;
    }
}
