// Stand-in for CraftBukkit's CraftPlayer: a joined player with its server-side handle and connection.
package org.bukkit.craftbukkit.entity;

import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.server.level.ServerPlayer;

import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CraftPlayer implements Player, org.bukkit.craftbukkit.v1_20_R4.entity.CraftPlayer {
    private final Server server;
    private final String name;
    private final UUID uuid;
    private final ServerPlayer handle;
    private final List<PermissionAttachment> attachments = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    private GameMode gameMode;
    private boolean op;

    public CraftPlayer(Server server, String name) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        this.handle = new ServerPlayer(this);
    }

    @Override
    public ServerPlayer getHandle() {
        return handle;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        this.gameMode = mode;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    @Override
    public void updateInventory() {
        handle.connection.send(new ClientboundContainerSetContentPacket(handle.containerMenu.containerId, handle.containerMenu.getItems()));
    }

    /** The chat messages this player was sent, oldest first. */
    public List<String> getReceivedMessages() {
        return messages;
    }

    /** An explicit value wins, then the registered node's default, then the default for unknown nodes. */
    @Override
    public boolean hasPermission(String name) {
        String node = name.toLowerCase();
        for (int i = attachments.size() - 1; i >= 0; i--) {
            Boolean value = attachments.get(i).getPermissions().get(node);
            if (value != null) return value;
        }
        Permission registered = server.getPluginManager().getPermission(node);
        return (registered != null ? registered.getDefault() : Permission.DEFAULT_PERMISSION).getValue(op);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value) {
        PermissionAttachment attachment = new PermissionAttachment();
        attachment.setPermission(name, value);
        attachments.add(attachment);
        return attachment;
    }
}
