/*
 * Sends action-bar text to a Bukkit player by unwrapping it to its server-side player and writing
 * a ClientboundSetActionBarTextPacket straight onto that connection. Text travels as a plain
 * Object, so callers can hold components without touching server types. createComponent builds
 * literal components, optionally coloured, and the other methods inspect components or read text
 * back.
 */
package compat.nms.v1_20_6;

import app.api.ActionBarHandler;
import app.api.VersionedImpl;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.SignedMessageBody;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.ServerPlayer;

import org.bukkit.craftbukkit.v1_20_R4.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R4.util.CraftChatMessage;
import org.bukkit.entity.Player;

@VersionedImpl(type = ActionBarHandler.class, version = Version.v1_20_6)
public class ActionbarSender implements ActionBarHandler {
    /**
     * Built once from a single space, not from empty text, and reused by every clearActionbar call
     * to overwrite whatever bar is showing.
     */
    private static final Component emptyComponent = CraftChatMessage.fromStringOrNull(" ");
    @Override
    public void actionbar(Player p, String msg) {
        ServerPlayer serverPlayer = ((CraftPlayer) p).getHandle();
        // The string goes through createComponent, so it is sent as literal text with no
        // formatting applied.
        serverPlayer.connection.send(new ClientboundSetActionBarTextPacket((Component) createComponent(msg)));
    }

    @Override
    public void actionbar(Player p, Object msg) {
        ServerPlayer serverPlayer = ((CraftPlayer) p).getHandle();
        // Any msg that is not a Component fails this cast with a ClassCastException.
        serverPlayer.connection.send(new ClientboundSetActionBarTextPacket((Component) msg));
    }

    @Override
    public void clearActionbar(Player p) {
        ServerPlayer serverPlayer = ((CraftPlayer) p).getHandle();
        serverPlayer.connection.send(new ClientboundSetActionBarTextPacket(emptyComponent));
    }

    @Override
    public Object createComponent(String msg) {
        return MutableComponent.create(new PlainTextContents.LiteralContents(msg));
    }

    @Override
    public Object createComponent(String msg, int colour) {
        // colour is an RGB int passed to Style.withColor; for example, 0xFF0000 gives pure red
        // while the text itself stays literal.
        return MutableComponent.create(new PlainTextContents.LiteralContents(msg))
                .withStyle(Style.EMPTY.withColor(colour));
    }

    @Override
    public boolean contains(Object component, String msg) {
        // Anything that is not a Component yields false; getString flattens the component's text
        // before the substring test.
        if (component instanceof Component c) return c.getString().contains(msg);
        return false;
    }

    @Override
    public String getMessageString(Object component) {
        return ((SignedMessageBody.Packed) component).content();
    }
}
