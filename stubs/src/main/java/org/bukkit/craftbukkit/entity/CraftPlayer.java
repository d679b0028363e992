// Stand-in for CraftBukkit's CraftPlayer: a joined player with its inventory, its server-side handle and
// connection, the messages it was sent and its persistent data.
package org.bukkit.craftbukkit.entity;

import org.bukkit.event.inventory.InventoryType;

import org.bukkit.craftbukkit.inventory.CraftInventory;

import org.bukkit.inventory.ItemStack;

import org.bukkit.inventory.InventoryView;

import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.bukkit.GameMode;
import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Note;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.craftbukkit.inventory.CraftInventoryPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.craftbukkit.inventory.CraftMerchant;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CraftPlayer extends CraftLivingEntity implements Player, org.bukkit.craftbukkit.v1_20_R4.entity.CraftPlayer {
    private final String name;
    private final CraftInventoryPlayer inventory = new CraftInventoryPlayer();
    private final PersistentDataContainer data;
    private final List<String> messages = new ArrayList<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean sneaking;
    private CraftMerchant openMerchant;

    public CraftPlayer(String name, Location location, PersistentDataContainer data) {
        super(EntityType.PLAYER, location, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()));
        this.name = name;
        this.data = data;
    }

    @Override
    protected ServerPlayer createHandle(ServerLevel level) {
        return new ServerPlayer(level);
    }

    @Override
    public ServerPlayer getHandle() {
        return (ServerPlayer) super.getHandle();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public PlayerInventory getEquipment() {
        return inventory;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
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
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
        // Sneaking gets a rider off its vehicle.
        if (sneaking) leaveVehicle();
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    @Override
    public void updateInventory() {
        getHandle().connection.send(new ClientboundContainerSetContentPacket(getHandle().containerMenu.containerId, getHandle().containerMenu.getItems()));
    }

    /** The chat messages this player was sent, oldest first. */
    public List<String> getReceivedMessages() {
        return messages;
    }

    @Override
    public void openMerchant(Merchant merchant, boolean force) {
        this.openMerchant = (CraftMerchant) merchant;
    }

    /** The trade menu this player has open, or null. */
    public CraftMerchant getOpenMerchant() {
        return openMerchant;
    }

    /** Sounds and particles are not rendered on the stand-in server. */
    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    @Override
    public void playNote(Location location, Instrument instrument, Note note) {
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count) {
    }

    @Override
    public int getPing() {
        return 0;
    }

    @Override
    public boolean isSleeping() {
        return false;
    }

    /** Online until it quits. */
    @Override
    public boolean isOnline() {
        return isValid();
    }

    @Override
    public ItemStack getItemInHand() {
        return inventory.getItemInMainHand();
    }

    /** With nothing open, a player's own crafting grid is open over its inventory. */
    @Override
    public InventoryView getOpenInventory() {
        return new InventoryView(new CraftInventory(5, InventoryType.CRAFTING), this);
    }

    @Override
    public void stopSound(String sound, org.bukkit.SoundCategory category) {
    }
}
