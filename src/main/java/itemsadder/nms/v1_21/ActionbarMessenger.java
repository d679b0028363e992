/*
 * Sends action bar text to players by writing a ClientboundSetActionBarTextPacket to the
 * connection of the player's server handle. It also builds and inspects the chat components that
 * pass through the version-neutral ActionBarHandler interface as plain Object. String messages
 * become unstyled literal components through createComponent before sending. Clearing sends a
 * shared component holding a single space. The Object overload casts without a check, so callers
 * must pass a Component.
 */
package itemsadder.nms.v1_21;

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

// net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket
@VersionedImpl(type = ActionBarHandler.class, version = Version.v1_21)
public class ActionbarMessenger implements ActionBarHandler
{
    /**
     * Built once when the class loads and shared by every clearActionbar call.
     */
    private static final Component blankComponent;

    static
    {
        // Parsed from a single space, so sending it replaces whatever action bar text is shown
        // with blank text.
        blankComponent = CraftChatMessage.fromStringOrNull(" ");
    }

    public ActionbarMessenger()
    {

    }

    @Override
    public void actionbar(Player player, String message)
    {
        ((CraftPlayer)player).getHandle().connection.send(new ClientboundSetActionBarTextPacket((Component)createComponent(message)));
    }

    @Override
    public void actionbar(Player player, Object object)
    {
        ((CraftPlayer)player).getHandle().connection.send(new ClientboundSetActionBarTextPacket((Component)object));
    }

    @Override
    public void clearActionbar(Player player)
    {
        ((CraftPlayer)player).getHandle().connection.send(new ClientboundSetActionBarTextPacket(blankComponent));
    }

    @Override
    public Object createComponent(String message)
    {
        // Wraps the text as literal contents with no style, so the component carries the default
        // color.
        return MutableComponent.create(new PlainTextContents.LiteralContents(message));
    }

    @Override
    public Object createComponent(String message, int color)
    {
        // Applies an RGB int as the color, for example 0xFF0000 for red, to the same literal text.
        return MutableComponent.create(new PlainTextContents.LiteralContents(message)).withStyle(Style.EMPTY.withColor(color));
    }

    @Override
    public boolean contains(Object object, String string)
    {
        // Null and non-component objects return false rather than throwing.
        if(!(object instanceof net.minecraft.network.chat.Component message)) return false;

        // getString flattens the component to plain text, so styling is ignored, and an empty
        // search string always matches.
        return message.getString().contains(string);
    }

    @Override
    public String getMessageString(Object message)
    {
        // Only a packed signed message body is accepted here; any other type throws
        // ClassCastException.
        return ((SignedMessageBody.Packed) message).content();
    }
}
