/*
 * Deals with resource packs on the server side. sendResourcePack pushes a pack packet straight to
 * one player's connection. replaceServerResourcepack builds new pack info, or an empty value when
 * the URL is empty, and writes it into the dedicated server's properties by reflection. Both
 * methods derive a missing pack id from the URL the same way, so one URL always gets one id.
 */
package adapter.nms.v1_21_1;

import dev.lone.LoneLibs.chat.Comp;

import app.api.ErrorLog;
import app.api.ReflectionUtil;
import app.api.VersionedImpl;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Pattern;

import lonelibs.dev.lone.fastnbt.nms.Version;
import lonelibs.net.kyori.adventure.text.Component;

import net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.server.level.ServerPlayer;

import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.util.CraftChatMessage;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

@VersionedImpl(type = app.api.ResourcePackSender.class, version = Version.v1_21_1)
public class ResourcePackSender implements app.api.ResourcePackSender
{
    @Override
    public void sendResourcePack(Player player, String url, @Nullable String uuidStr, String hash, boolean required, String promptMsg)
    {
        ServerPlayer serverPlayer = ((CraftPlayer) player).getHandle();
        serverPlayer.connection.send(new ClientboundResourcePackPushPacket(
            uuidStr == null ?
                UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)) :
                UUID.fromString(uuidStr),
            url,
            hash,
            required,
            Optional.ofNullable(CraftChatMessage.fromStringOrNull(promptMsg, true))
        ));
    }

    /**
     * Accepts exactly 40 hex characters, in either case.
     */
    private static final Pattern SHA1_PATTERN = Pattern.compile("^[a-fA-F0-9]{40}$");
    @Override
    public void replaceServerResourcepack(String url, @Nullable String uuidStr, String hash, boolean required, Component prompt)
    {
        Optional<MinecraftServer.ServerResourcePackInfo> newPackInfo;
        // The cast fails on a server that is not a dedicated server.
        DedicatedServer dedicatedServer = (DedicatedServer) MinecraftServer.getServer();

        if (url.isEmpty())
        {
            // An empty URL clears the configured pack.
            newPackInfo = Optional.empty();
        }
        else
        {
            // A missing or malformed hash only logs a warning. The pack is still set with the hash
            // as given.
            if (hash.isEmpty())
            {
                ErrorLog.warn("You specified a resource pack without providing an hash. Pack will be updated on the client only if you change the URL of the pack.");
            }
            else if (!SHA1_PATTERN.matcher(hash).matches())
            {
                ErrorLog.warn("Invalid resourcepack hash: " + hash);
            }

            net.minecraft.network.chat.Component nmsPrompt = (net.minecraft.network.chat.Component) Comp.componentToNms(prompt);

            UUID uuid;
            if (uuidStr != null && !uuidStr.isEmpty())
            {
                try
                {
                    uuid = UUID.fromString(uuidStr);
                }
                catch (IllegalArgumentException e)
                {
                    ErrorLog.warn(MessageFormat.format("Failed to parse \"{0}\" into UUID", uuidStr));
                    // An id that cannot be parsed leaves the server's current pack info unchanged.
                    return;
                }
            }
            else
            {
                uuid = UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8));
                ErrorLog.warn("resource-pack-id missing, using default: " + uuid);
            }

            newPackInfo = Optional.of(new MinecraftServer.ServerResourcePackInfo(uuid, url, hash, required, nmsPrompt));
        }


        // Overwrite the server properties' resource pack info field via reflection
        Field serverResourcePackInfo = ReflectionUtil.findFieldOfType(dedicatedServer.getProperties().getClass(), dedicatedServer.getProperties().serverResourcePackInfo.getClass());
        serverResourcePackInfo.setAccessible(true);
        try
        {
            serverResourcePackInfo.set(dedicatedServer.getProperties(), newPackInfo);
        }
        catch (IllegalAccessException e)
        {
            // The checked exception is rethrown unchecked, so callers do not have to declare it.
            throw new RuntimeException(e);
        }
    }
}
