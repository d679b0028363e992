/*
 * Carries out the recipe hooks for this server version directly on the server's RecipeManager and
 * player handles. register builds three packet listeners, each with this object as owner. They
 * cover the full recipe sync, the unlock and highlight lists, and auto-recipe packets, and
 * unregister removes them. Fake recipes are recognised everywhere by an id namespace starting with
 * FAKE_RECIPE_NAMESPACE_PREFIX.
 */
package adapter.nms.v1_21_1;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.google.common.collect.LinkedHashMultimap;

import app.api.ManagedListener;
import app.api.VersionedImpl;
import app.api.ReflectionUtil;
import app.api.RecipeHandlerBase;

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
import org.bukkit.craftbukkit.block.CraftFurnace;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.util.CraftNamespacedKey;
import org.bukkit.entity.Player;

@VersionedImpl(version = Version.v1_21_1, type = RecipeHandlerBase.class)
public class RecipeFilter extends RecipeHandlerBase<ResourceLocation,RecipeHolder<?>> implements ManagedListener {

    @Override
    public void register() {

        // The sync and unlock lists run at NORMAL and LOWEST priority, and one adapter covers both
        // the client's auto-recipe request and the server's reply.
        listenerClientboundUpdateRecipesPacket = new RecipeUpdatePacketListener(this, plugin, ListenerPriority.NORMAL, PacketType.Play.Server.RECIPE_UPDATE);
        listenerClientboundRecipePacket = new RecipePacketListener(this, plugin, ListenerPriority.LOWEST, PacketType.Play.Server.RECIPES);
        listenerPacketPlayInAutoRecipe_PacketPlayOutAutoRecipe = new AutoRecipePacketListener(this, new PacketAdapter.AdapterParameteters().plugin(plugin)
                .listenerPriority(ListenerPriority.NORMAL)
                .types(new PacketType[]{PacketType.Play.Client.AUTO_RECIPE, PacketType.Play.Server.AUTO_RECIPE}));

        registerListeners();
    }

    @Override
    public void unregister() {
        ManagedListener.super.unregister();
        unregisterListeners();
    }

    @Override
    public Object keyToInternalRecipe(NamespacedKey key) {
        final MinecraftServer server = MinecraftServer.getServer();
        final RecipeManager recipeManager = server.getRecipeManager();
        // Returns the RecipeHolder for the key, or null when the manager has no recipe under that
        // id.
        return recipeManager.byKey(CraftNamespacedKey.toMinecraft(key)).orElse(null);
    }

    @Override
    public Object namespacedKeyToResourceLocation(NamespacedKey key) {
        return ResourceLocation.parse(key.toString());
    }

    @Override
    public void discoverRecipes(Player player, List keys) {
        ((CraftPlayer)player).getHandle().awardRecipes(keys);
    }

    @Override
    public void moveLastAddedRecipeToTopOfMap() {
        final MinecraftServer server = MinecraftServer.getServer();
        final RecipeManager recipeManager = server.getRecipeManager();

        // reduce((a, b) -> b) keeps the final crafting recipe in iteration order, so last is empty
        // only when there are no crafting recipes.
        final Optional<RecipeHolder<?>> last = recipeManager.byType.get(RecipeType.CRAFTING).stream().reduce((a, b) -> b);

        if(!last.isPresent()) return;

        final RecipeHolder<?> lastRecipe = last.get();
        final LinkedHashMultimap<RecipeType<?>, RecipeHolder<?>> copy = LinkedHashMultimap.create(recipeManager.byType);
        copy.put(RecipeType.CRAFTING, lastRecipe);

        final LinkedList<RecipeHolder<?>> list = new LinkedList<>(copy.get(RecipeType.CRAFTING));
        list.addFirst(lastRecipe);

        // A LinkedHashMultimap holds each key-value pair once and keeps first-insertion order. The
        // list has lastRecipe both first and last, so the later copy is dropped when it is written
        // back. Example: crafting order A, B, C becomes C, A, B.
        copy.replaceValues(RecipeType.CRAFTING, list);
        recipeManager.byType = copy;

    }

    @Override
    public void deleteAllFakeRecipes() {
        final List<ResourceLocation> toDelete = new ArrayList<>();
        final MinecraftServer server = MinecraftServer.getServer();
        final RecipeManager recipeManager = server.getRecipeManager();

        // Ids are gathered first and removed after the loop, so the recipe map is not altered
        // while its values are being iterated.
        for(final RecipeHolder<?> recipe : recipeManager.byType.values()) {
            if(!recipe.id().getNamespace().startsWith(FAKE_RECIPE_NAMESPACE_PREFIX)) continue;
            toDelete.add(recipe.id());
        }

        for(final ResourceLocation recipe : toDelete) {
            recipeManager.removeRecipe(recipe);
        }
    }


    /**
     * Looked up once at class load: the furnace entity's field whose type is
     * RecipeManager.CachedCheck.
     */
    static Field cachedCheckField = ReflectionUtil.findFieldOfType(AbstractFurnaceBlockEntity.class,RecipeManager.CachedCheck.class);
    /**
     * Resolved lazily from the first CachedCheck seen, since its concrete class is only known from
     * a live instance, then reused for every furnace.
     */
    static Field cachedLookupField;

    @Override
    public void removeLastRecipeFromMemory(final Furnace furnace) {
        final AbstractFurnaceBlockEntity furnaceEntity = (AbstractFurnaceBlockEntity) ((CraftFurnace) furnace).getTileEntity();
        final RecipeManager.CachedCheck check = (RecipeManager.CachedCheck) ReflectionUtil.getFieldValue(cachedCheckField,furnaceEntity);

        if(cachedLookupField == null) {
            cachedLookupField = ReflectionUtil.findFieldOfType(check.getClass(),ResourceLocation.class);
        }

        assert cachedLookupField != null;
        // Nulling the ResourceLocation field inside the furnace's check clears the recipe id it
        // remembered between lookups.
        ReflectionUtil.setField(cachedLookupField,check,null);
    }

}
