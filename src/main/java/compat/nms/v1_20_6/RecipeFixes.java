/*
 * Supplies the 1.20.6 server-side recipe operations for RecipeHandlerBase and wires up three
 * packet listeners that each keep a reference back to this object. The recipe-update listener
 * reads this object's cleaned-NBT cache, and the auto-recipe listener calls back into it for each
 * click and outgoing response. The recipe methods work on the live RecipeManager: they look up
 * recipes by key, move the newest crafting recipe to the front of its type, and remove every
 * recipe whose namespace starts with the fake prefix. A furnace's remembered recipe id is cleared
 * through reflection.
 */
package compat.nms.v1_20_6;

import com.comphenix.protocol.PacketType.Play.Client;
import com.comphenix.protocol.PacketType.Play.Server;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.google.common.collect.LinkedHashMultimap;

import app.api.ManagedListener;
import app.api.ReflectionUtil;
import app.api.RecipeHandlerBase;
import app.api.VersionedImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

import org.bukkit.NamespacedKey;
import org.bukkit.block.Furnace;
import org.bukkit.craftbukkit.v1_20_R4.block.CraftFurnace;
import org.bukkit.craftbukkit.v1_20_R4.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R4.util.CraftNamespacedKey;
import org.bukkit.entity.Player;

@VersionedImpl(type = RecipeHandlerBase.class, version = Version.v1_20_6)
@SuppressWarnings("rawtypes")
public class RecipeFixes extends RecipeHandlerBase<ResourceLocation, RecipeHolder<?>> implements ManagedListener {

    @Override
    public void register() {
        // Recipe-update packets pass through RecipeUpdatePacketListener, which drops fake recipes
        // and can strip item data from ingredients.
        listenerClientboundUpdateRecipesPacket = new RecipeUpdatePacketListener(this, plugin, ListenerPriority.NORMAL, Server.RECIPE_UPDATE);
        // In ProtocolLib, LOWEST priority runs before the other priorities, so fake ids are
        // filtered from recipe-book packets before later listeners see them.
        listenerClientboundRecipePacket = new RecipePacketListener(this, plugin, ListenerPriority.LOWEST, Server.RECIPES);
        // One adapter covers both directions: the client's recipe-book click and the server's
        // auto-recipe reply.
        listenerPacketPlayInAutoRecipe_PacketPlayOutAutoRecipe = new GhostRecipeListener(this, new PacketAdapter.AdapterParameteters()
                .plugin(plugin)
                .listenerPriority(ListenerPriority.NORMAL)
                .types(
                        Client.AUTO_RECIPE,
                        Server.AUTO_RECIPE
                ));
        this.registerListeners();
    }

    @Override
    public void unregister() {
        ManagedListener.super.unregister();
        unregisterListeners();
    }

    @Override
    public Object keyToInternalRecipe(NamespacedKey key) {
        // byKey yields an Optional, so an unknown key returns null instead of throwing.
        return MinecraftServer.getServer().getRecipeManager().byKey(CraftNamespacedKey.toMinecraft(key)).orElse(null);
    }

    @Override
    public Object namespacedKeyToResourceLocation(NamespacedKey key) {
        // NamespacedKey's string form is "namespace:key", which ResourceLocation parses back into
        // its two parts.
        return new ResourceLocation(key.toString());
    }

    @Override
    public void discoverRecipes(Player player, List recipesList) {
        ((CraftPlayer) player).getHandle().awardRecipes(recipesList);
    }

    @Override
    public void moveLastAddedRecipeToTopOfMap() {
        RecipeManager recipeManager = MinecraftServer.getServer().getRecipeManager();
        // reduce((a, b) -> b) keeps only the last crafting recipe in iteration order, and yields
        // an empty Optional when there are no crafting recipes.
        Optional<RecipeHolder<?>> craftingRecipe = recipeManager.byType.get(RecipeType.CRAFTING).stream().reduce((a, b) -> b);
        if (craftingRecipe.isPresent()) {
            RecipeHolder lastCraftingRecipe = craftingRecipe.get();

            LinkedHashMultimap<RecipeType<?>, RecipeHolder<?>> byType = LinkedHashMultimap.create(recipeManager.byType);
            byType.put(RecipeType.CRAFTING, lastCraftingRecipe);
            // A LinkedHashMultimap keeps each value once, so replaceValues drops the later
            // duplicate. For example, [A, B, C] becomes [C, A, B, C], then [C, A, B].
            LinkedList<RecipeHolder<?>> reordered = new LinkedList<>(byType.get(RecipeType.CRAFTING));
            reordered.addFirst(lastCraftingRecipe);
            byType.replaceValues(RecipeType.CRAFTING, reordered);

            // The reordered copy replaces the manager's map, so later iteration over crafting
            // recipes sees the moved recipe first.
            recipeManager.byType = byType;
        }
    }

    @Override
    public void deleteAllFakeRecipes() {
        // Ids are collected first and removed in a second pass, so the byType values view is not
        // altered while it is being iterated.
        List<ResourceLocation> fakeIds = new ArrayList<>();
        RecipeManager recipeManager = MinecraftServer.getServer().getRecipeManager();
        for (RecipeHolder recipe : recipeManager.byType.values()) {
            if (recipe.id().getNamespace().startsWith(FAKE_RECIPE_NAMESPACE_PREFIX)) fakeIds.add(recipe.id());
        }
        for (ResourceLocation recipeId : fakeIds) {
            recipeManager.removeRecipe(recipeId);
        }
    }

    /**
     * Resolved once when the class loads. ReflectionUtil finds the furnace entity's field of type
     * CachedCheck.
     */
    static Field cachedCheckField = ReflectionUtil.findFieldOfType(AbstractFurnaceBlockEntity.class, RecipeManager.CachedCheck.class);
    /**
     * Resolved lazily from the runtime class of the first cached check seen, then reused for every
     * furnace.
     */
    static Field recipeIdField;

    @Override
    public void removeLastRecipeFromMemory(Furnace furnace) {
        AbstractFurnaceBlockEntity tileEntity = (AbstractFurnaceBlockEntity) ((CraftFurnace) furnace).getTileEntity();
        RecipeManager.CachedCheck<?, ?> cachedCheck = (RecipeManager.CachedCheck<?, ?>) ReflectionUtil.getFieldValue(cachedCheckField, tileEntity);
        // clear the recipe id remembered by the furnace's cached check
        if (recipeIdField == null) recipeIdField = ReflectionUtil.findFieldOfType(cachedCheck.getClass(), ResourceLocation.class);
        // The assert is evaluated only when the JVM runs with assertions enabled.
        assert recipeIdField != null;
        // Nulling the stored id leaves the check with no remembered recipe.
        ReflectionUtil.setField(recipeIdField, cachedCheck, null);
    }

}
