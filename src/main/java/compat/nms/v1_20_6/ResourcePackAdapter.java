/*
 * Sends resource packs to single players and replaces the pack the server offers, on the 1.20.6
 * server build. sendResourcePack builds one push packet for one connection.
 * replaceServerResourcepack checks its inputs, builds a ServerResourcePackInfo or an empty value,
 * and writes it by reflection into the server properties object.
 */
package compat.nms.v1_20_6;

import dev.lone.LoneLibs.chat.Comp;

import app.api.ErrorLog;
import app.api.ReflectionUtil;
import app.api.ResourcePackSender;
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

import org.bukkit.craftbukkit.v1_20_R4.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R4.util.CraftChatMessage;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

@VersionedImpl(type = {ResourcePackSender.class}, version = Version.v1_20_6)
public class ResourcePackAdapter implements ResourcePackSender {

    @Override
    public void sendResourcePack(Player bukkitPlayer,
                                 String url,
                                 @Nullable String uuid,
                                 String hash,
                                 boolean required,
                                 String playerPromptMessage) {
        ServerPlayer player = ((CraftPlayer) bukkitPlayer).getHandle();

        player.connection.send(new ClientboundResourcePackPushPacket(
                uuid == null ?
                        UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)) :
                        UUID.fromString(uuid),
                url,
                hash,
                required,
                Optional.ofNullable(CraftChatMessage.fromStringOrNull(playerPromptMessage, true))));
    }

    // Matches exactly 40 hexadecimal characters in either case, with nothing before or after them.
    private static final Pattern HASH_PATTERN = Pattern.compile("^[a-fA-F0-9]{40}$");
    @Override
    public void replaceServerResourcepack(String url,
                                          @Nullable String uuid,
                                          String hashStr,
                                          boolean requiredResourcepack,
                                          Component prompt) {
        DedicatedServer server = (DedicatedServer) MinecraftServer.getServer();

        Optional<MinecraftServer.ServerResourcePackInfo> loadedResourcepack;

        // An empty URL stores an empty value in place of the current settings.
        if (url.isEmpty()) {
            loadedResourcepack = Optional.empty();
        } else {

            // A missing or malformed hash only logs a warning; the pack is still stored with
            // hashStr as given.
            if (hashStr.isEmpty()) {
                ErrorLog.warn("You specified a resource pack without providing an hash. Pack will be updated on the client only if you change the URL of the pack.");
            } else if (!HASH_PATTERN.matcher(hashStr).matches()) {
                ErrorLog.warn("Invalid resourcepack hash: " + hashStr);
            }
            final net.minecraft.network.chat.Component parsedPrompt = (net.minecraft.network.chat.Component) Comp.componentToNms(prompt);
            UUID id;
            // A null or empty uuid falls back to the name-based UUID of the URL, the same id
            // sendResourcePack derives.
            if (uuid == null || uuid.isEmpty()) {
                id = UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8));
                ErrorLog.warn("resource-pack-id missing, using default: " + id);
            } else {
                try {
                    id = UUID.fromString(uuid);
                } catch (IllegalArgumentException exception) {
                    ErrorLog.warn(MessageFormat.format("Failed to parse \"{0}\" into UUID", uuid));
                    // A uuid that does not parse logs a warning and returns before the properties
                    // are touched, so the previous settings stay.
                    return;
                }
            }

            loadedResourcepack = Optional.of(new MinecraftServer.ServerResourcePackInfo(id, url, hashStr, requiredResourcepack, parsedPrompt));
        }

        // Replace the resource pack settings stored in the server properties
        Field resourcePackField = ReflectionUtil.findFieldOfType(
                server.getProperties().getClass(),
                server.getProperties().T.getClass());
        // The target field is the one whose type equals the runtime class of the value currently
        // held in T; setAccessible lets set() write it whatever its access modifier.
        resourcePackField.setAccessible(true);
        try {
            resourcePackField.set(server.getProperties(), loadedResourcepack);
        } catch (IllegalAccessException e) {
            // IllegalAccessException is rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
