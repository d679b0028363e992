// Stand-in for the server's ServerPlayer: only the members this plug-in calls. Obfuscated 1.20.6 names sit
// beside their Mojang twins and do the same.
package net.minecraft.server.level;

import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.bukkit.Bukkit;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerAbilitiesPacket;
import net.minecraft.network.protocol.game.ClientboundRecipePacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.bukkit.craftbukkit.entity.CraftPlayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    private final Abilities abilities = new Abilities();
    public final ServerGamePacketListenerImpl connection;
    /** The open window; the player's own inventory when none is open. */
    public AbstractContainerMenu containerMenu = new AbstractContainerMenu(null, 0);
    /** 1.20.6: containerMenu, always set with it. */
    public AbstractContainerMenu cb = containerMenu;
    private int containerCounter;
    private final Set<ResourceLocation> knownRecipes = new HashSet<>();

    public ServerPlayer(ServerLevel level) {
        super(level);
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    @Override
    public CraftPlayer getBukkitEntity() {
        return (CraftPlayer) super.getBukkitEntity();
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public net.minecraft.world.entity.player.Inventory getInventory() {
        return new net.minecraft.world.entity.player.Inventory(getBukkitEntity().getInventory());
    }

    /** 1.20.6: getAbilities. */
    public Abilities gd() {
        return getAbilities();
    }

    /** Sends the player's real abilities. */
    public void onUpdateAbilities() {
        connection.send(new ClientboundPlayerAbilitiesPacket(abilities));
    }

    /** 1.20.6: onUpdateAbilities. */
    public void y() {
        onUpdateAbilities();
    }

    /** Adds the recipes to the player's recipe book; those it knew already are not sent again. */
    public int awardRecipes(Collection<RecipeHolder<?>> recipes) {
        List<ResourceLocation> added = new ArrayList<>();
        for (RecipeHolder<?> recipe : recipes) {
            if (knownRecipes.add(recipe.id())) added.add(recipe.id());
        }
        if (!added.isEmpty()) connection.send(new ClientboundRecipePacket(ClientboundRecipePacket.State.ADD, added, added));
        return added.size();
    }

    /** Opens a window of that kind under the next window id (1 to 100, then round again). */
    public void openMenu(MenuType<?> type, Component title) {
        containerCounter = containerCounter % 100 + 1;
        containerMenu = cb = new AbstractContainerMenu(type, containerCounter);
        connection.send(new ClientboundOpenScreenPacket(containerCounter, type, title));
    }

    /** The sign the player was last asked to edit, or null. */
    public SignBlockEntity editedSign;

    public void openTextEdit(SignBlockEntity sign, boolean front) {
        // This stub only records the sign and ignores front; the server also sends the player the
        // sign editor for that side.
        editedSign = sign;
    }

    /** Attacks the entity: a living one takes the player's attack damage. */
    public void attack(Entity target) {
        // Only the base attack damage here, with no knockback, critical hit, sweep or enchantment
        // bonus as in the server's attack.
        if (target.getBukkitEntity() instanceof org.bukkit.entity.LivingEntity living) {
            living.damage(getAttributes().getInstance(Attributes.ATTACK_DAMAGE).getValue());
        }
    }

    /** Uses the hand on the entity, as a player's right-click does: the server fires the interact event. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        Bukkit.getPluginManager().callEvent(new PlayerInteractEntityEvent(getBukkitEntity(), target.getBukkitEntity(),
                hand == InteractionHand.MAIN_HAND ? EquipmentSlot.HAND : EquipmentSlot.OFF_HAND));
        return InteractionResult.PASS;
    }
}
