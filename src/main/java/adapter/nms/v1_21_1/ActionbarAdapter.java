/*
 * Sends action-bar text by wrapping a server chat component in a set-action-bar packet and writing
 * it straight to the player's connection. String messages are first turned into literal components
 * by createComponent. The Object overloads take and return components untyped, and passing
 * anything other than a Component fails at the cast.
 */
package adapter.nms.v1_21_1;

import app.api.ActionBarHandler;
import app.api.VersionedImpl;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.SignedMessageBody;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;

import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.util.CraftChatMessage;
import org.bukkit.entity.Player;

@VersionedImpl(type = ActionBarHandler.class, version = Version.v1_21_1)
public class ActionbarAdapter implements ActionBarHandler {
    /**
     * A single space rather than empty text; clearActionbar sends it to overwrite whatever bar is
     * showing.
     */
    private static final Component blankComponent = CraftChatMessage.fromStringOrNull(" ");

    @Override
    public void actionbar(Player player, String message) {
        ((CraftPlayer) player).getHandle().connection.send(new ClientboundSetActionBarTextPacket((Component) createComponent(message)));
    }

    @Override
    public void actionbar(Player player, Object component) {
        ((CraftPlayer) player).getHandle().connection.send(new ClientboundSetActionBarTextPacket((Component) component));
    }

    @Override
    public void clearActionbar(Player player) {
        ((CraftPlayer) player).getHandle().connection.send(new ClientboundSetActionBarTextPacket(blankComponent));
    }

    @Override
    public Object createComponent(String message) {
        return MutableComponent.create(new PlainTextContents.LiteralContents(message));
    }

    @Override
    public Object createComponent(String message, int rgbColor) {
        // The int is used directly as the packed RGB color of the style, and the text stays
        // literal with no formatting parsed.
        return MutableComponent.create(new PlainTextContents.LiteralContents(message)).withStyle(Style.EMPTY.withColor(rgbColor));
    }


    @Override
    public boolean contains(Object component, String string) {
        // getString flattens the component and its children to plain text, and any non-Component
        // gives false.
        if (component instanceof Component) return ((Component) component).getString().contains(string);
        return false;
    }

    @Override
    public String getMessageString(Object messageBody) {
        // The argument must be a SignedMessageBody.Packed, and its raw text content is returned.
        return ((SignedMessageBody.Packed) messageBody).content();
    }
}
