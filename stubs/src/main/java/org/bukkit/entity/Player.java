// Stand-in for the Bukkit API's Player: only the members this plug-in calls.
package org.bukkit.entity;


import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Note;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.block.data.BlockData;
import org.bukkit.persistence.PersistentDataHolder;

public interface Player extends HumanEntity, OfflinePlayer, PersistentDataHolder {
    boolean isSneaking();

    void setSneaking(boolean sneaking);

    void updateInventory();

    void playSound(Location location, Sound sound, float volume, float pitch);

    void playSound(Location location, String sound, SoundCategory category, float volume, float pitch);

    void playNote(Location location, Instrument instrument, Note note);

    void spawnParticle(Particle particle, Location location, int count);

    int getPing();

    boolean isSleeping();

    boolean isOnline();

    ItemStack getItemInHand();

    InventoryView getOpenInventory();

    void stopSound(String sound, SoundCategory category);
    void sendBlockChange(Location location, BlockData data);

    String getDisplayName();

    void setDisplayName(String name);

    String getPlayerListName();

    void setPlayerListName(String name);
}
