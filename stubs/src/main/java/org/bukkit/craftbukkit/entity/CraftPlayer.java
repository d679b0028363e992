// Stand-in for CraftBukkit's CraftPlayer: a joined player with its inventory, its server-side handle and
// connection, the messages it was sent and its persistent data.
package org.bukkit.craftbukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.craftbukkit.inventory.CraftInventory;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.block.data.CraftBlockData;
import net.minecraft.world.inventory.MenuType;
import org.bukkit.craftbukkit.inventory.CraftInventory;
import org.bukkit.craftbukkit.util.CraftChatMessage;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.server.level.ServerPlayer;

import org.bukkit.GameMode;
import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Note;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.craftbukkit.inventory.CraftInventoryPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.craftbukkit.inventory.CraftMerchant;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class CraftPlayer extends CraftLivingEntity implements Player, org.bukkit.craftbukkit.v1_20_R4.entity.CraftPlayer {
    private final String name;
    private final CraftInventoryPlayer inventory = new CraftInventoryPlayer();
    private final PersistentDataContainer data;
    private final List<String> messages = new ArrayList<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean sneaking;
    private CraftMerchant openMerchant;
    private ItemStack cursor;

    public CraftPlayer(String name, Location location, PersistentDataContainer data) {
        // Every player here gets the offline-mode UUID derived from its name. An online-mode
        // server uses the account's own UUID instead.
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
    public ItemStack getItemOnCursor() {
        return cursor == null ? new ItemStack(Material.AIR) : cursor;
    }

    @Override
    public void setItemOnCursor(ItemStack item) {
        cursor = item;
    }

    /** Closing fires the close event; the stand-in drops nothing left in the inventory. */
    @Override
    public void closeInventory() {
        if (openView == null) return;
        InventoryView view = openView;
        openView = null;
        view.getTopInventory().getViewers().remove(this);
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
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

    /** The stand-in's players swing only through the plug-in, so their attacks are always charged. */
    @Override
    public float getAttackCooldown() {
        return 1;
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
        // In this stub messages are only recorded. Bukkit delivers them to the client.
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

    /** Opens a trade window of the merchant, and sends its offers. */
    @Override
    public void openMerchant(Merchant merchant, boolean force) {
        // This stub ignores the force flag. In Bukkit, without force, a merchant already trading
        // with another player is not opened.
        this.openMerchant = (CraftMerchant) merchant;
        closeInventory();
        openView = new InventoryView(new org.bukkit.craftbukkit.inventory.CraftInventoryMerchant(openMerchant), this);
        openView.getTopInventory().getViewers().add(this);
        getHandle().openMenu(MenuType.MERCHANT, CraftChatMessage.fromStringOrNull(openMerchant.getTitle()));
        net.minecraft.world.item.trading.MerchantOffers offers = new net.minecraft.world.item.trading.MerchantOffers();
        offers.addAll(openMerchant.getMerchant().getOffers());
        getHandle().connection.send(new net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket(getHandle().containerMenu.containerId, offers));
    }

    /** The trade menu this player has open, or null. */
    public CraftMerchant getOpenMerchant() {
        return openMerchant;
    }

    /** Sounds and particles are not rendered on the stand-in server. */
    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    /** A sound by its id is sent to the client. */
    @Override
    public void playSound(Location location, String sound, SoundCategory category, float volume, float pitch) {
        getHandle().connection.send(new ClientboundSoundPacket(Holder.direct(SoundEvent.createVariableRangeEvent(ResourceLocation.parse(sound))),
                SoundSource.valueOf(category.name()), location.getX(), location.getY(), location.getZ(), volume, pitch, 0));
    }

    @Override
    public void stopSound(String sound, SoundCategory category) {
        getHandle().connection.send(new ClientboundStopSoundPacket(ResourceLocation.parse(sound), SoundSource.valueOf(category.name())));
    }

    @Override
    public void playNote(Location location, Instrument instrument, Note note) {
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count) {
    }

    @Override
    public int getPing() {
        // Fixed at 0 in this stub. Bukkit reports the connection's measured latency.
        return 0;
    }

    @Override
    public boolean isSleeping() {
        // Always false in this stub, even for a player in a bed.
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


    /** The client is told of a block state there; the world does not change. */
    @Override
    public void sendBlockChange(Location location, BlockData data) {
        getHandle().connection.send(new ClientboundBlockUpdatePacket(
                new BlockPos(location.getBlockX(), location.getBlockY(), location.getBlockZ()), ((CraftBlockData) data).getState()));
    }

    private String displayName;
    private String playerListName;
    private int foodLevel = 20;
    private InventoryView openView;

    @Override
    public String getDisplayName() {
        return displayName == null ? name : displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public String getPlayerListName() {
        return playerListName == null ? name : playerListName;
    }

    @Override
    public void setPlayerListName(String name) {
        playerListName = name;
    }

    @Override
    public int getFoodLevel() {
        return foodLevel;
    }

    @Override
    public void setFoodLevel(int level) {
        foodLevel = level;
    }

    /** Opens a chest window of the inventory, with its title, or its type's default one. */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        openView = new InventoryView(inventory, this);
        inventory.getViewers().add(this);
        String title = inventory instanceof CraftInventory craft && craft.getTitle() != null ? craft.getTitle() : inventory.getType().getDefaultTitle();
        // In this stub every inventory opens as a three-row chest menu, whatever its type or size.
        // Bukkit opens the menu that matches the inventory.
        getHandle().openMenu(MenuType.GENERIC_9x3, CraftChatMessage.fromStringOrNull(title));
        return openView;
    }

    /** The window the player has open over its own inventory; with none, its own crafting grid. */
    @Override
    public InventoryView getOpenInventory() {
        return openView != null ? openView : new InventoryView(new CraftInventory(InventoryType.CRAFTING, 5, null), this);
    }
}
