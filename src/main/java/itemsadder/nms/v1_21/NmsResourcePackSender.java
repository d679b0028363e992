/*
 * Sends resource pack prompts to single players and replaces the server's default pack. Per-player
 * sending builds one push packet directly. Replacing the default builds a ServerResourcePackInfo,
 * or an empty value when the link is empty, and writes it into the dedicated server's properties
 * by reflection; this method sends nothing to players already connected.
 */
package itemsadder.nms.v1_21;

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

import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.util.CraftChatMessage;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

@VersionedImpl(type = ResourcePackSender.class, version = Version.v1_21)
public class NmsResourcePackSender implements ResourcePackSender {

    @Override
    public void sendResourcePack(Player player, String url, @Nullable String hash, String uuidStr, boolean required, String prompt) {
        ServerPlayer serverPlayer = ((CraftPlayer) player).getHandle();
        // The pack id is the hash string parsed as a UUID when hash is non-null, otherwise a
        // name-based UUID of the URL bytes, so one URL always maps to one id. A hash that is not
        // in UUID form makes UUID.fromString throw IllegalArgumentException. A prompt that
        // converts to null gives an empty Optional.
        serverPlayer.connection.send(new ClientboundResourcePackPushPacket(hash == null ? UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)) : UUID.fromString(hash), url, uuidStr, required, Optional.ofNullable(CraftChatMessage.fromStringOrNull(prompt, true))));
    }

    /**
     * Exactly 40 hex digits in either case, the length of a SHA-1 digest written in hex.
     */
    private static final Pattern SHA1_PATTERN = Pattern.compile("^[a-fA-F0-9]{40}$");

    @Override
    public void replaceServerResourcepack(String resourcePackLink, @Nullable String uuidString, String hash, boolean required, Component prompt) {
        DedicatedServer dedicatedServer = (DedicatedServer) MinecraftServer.getServer();

        Optional<MinecraftServer.ServerResourcePackInfo> optional;
        // An empty link stores an empty Optional, which removes the default pack.
        if (resourcePackLink.isEmpty()) {
            optional = Optional.empty();
        } else {
            if (hash.isEmpty()) {
                ErrorLog.warn("You specified a resource pack without providing an hash. Pack will be updated on the client only if you change the URL of the pack.");
            } else if (!SHA1_PATTERN.matcher(hash).matches()) {
                ErrorLog.warn("Invalid resourcepack hash: " + hash);
            }

            net.minecraft.network.chat.Component nmsComponent = (net.minecraft.network.chat.Component) Comp.componentToNms(prompt);

            final UUID uuid;
            if (uuidString != null && !uuidString.isEmpty()) {
                try {
                    uuid = UUID.fromString(uuidString);
                } catch (IllegalArgumentException e) {
                    ErrorLog.warn(MessageFormat.format("Failed to parse \"{0}\" into UUID", uuidString));
                    // A bad id returns before anything is written, leaving the current pack in
                    // place.
                    return;
                }
            } else {
                // Derived only from the link, so the same URL always yields the same id.
                uuid = UUID.nameUUIDFromBytes(resourcePackLink.getBytes(StandardCharsets.UTF_8));
                ErrorLog.warn("resource-pack-id missing, using default: " + uuid);
            }

            MinecraftServer.ServerResourcePackInfo serverResourcePackInfo = new MinecraftServer.ServerResourcePackInfo(uuid, resourcePackLink, hash, required, nmsComponent);
            optional = Optional.of(serverResourcePackInfo);
        }


        // The target field is found by the runtime class of its current value, and setAccessible
        // lets it be written whatever its visibility.
        Field field = ReflectionUtil.findFieldOfType(dedicatedServer.getProperties().getClass(), dedicatedServer.getProperties().serverResourcePackInfo.getClass());
        field.setAccessible(true);
        try {
            field.set(dedicatedServer.getProperties(), optional);
        } catch (IllegalAccessException e) {
            // A reflection access failure is rethrown as an unchecked exception.
            throw new RuntimeException(e);
        }

    }
}
