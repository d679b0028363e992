/*
 * Implements the recipe hooks for this server version on top of RecipeHandlerBase, working
 * directly on the server RecipeManager and on a furnace's cached recipe check. register builds the
 * three packet listeners, each holding this handler as owner, then registers them; unregister
 * undoes that. Recipes whose namespace starts with FAKE_RECIPE_NAMESPACE_PREFIX are the ones
 * deleteAllFakeRecipes removes and the listeners hide from clients.
 */
package itemsadder.nms.v1_21;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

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
import org.bukkit.craftbukkit.block.CraftFurnace;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.util.CraftNamespacedKey;
import org.bukkit.entity.Player;

@VersionedImpl(version = Version.v1_21, type = RecipeHandlerBase.class)
public class RecipeHandler extends RecipeHandlerBase<ResourceLocation, RecipeHolder<?>> implements ManagedListener {

    @Override
    public void register() {
        // These fields are read by registerListeners, so they must be assigned before that call.
        listenerClientboundUpdateRecipesPacket = new RecipeUpdateListener(this, plugin, ListenerPriority.NORMAL, PacketType.Play.Server.RECIPE_UPDATE);
        listenerClientboundRecipePacket = new RecipesPacketListener(this, plugin, ListenerPriority.LOWEST, PacketType.Play.Server.RECIPES);
        // A single listener covers both the client request and the server reply for auto recipes.
        listenerPacketPlayInAutoRecipe_PacketPlayOutAutoRecipe = new AutoRecipeListener(this,
                new PacketAdapter.AdapterParameteters()
                        .plugin(plugin)
                        .listenerPriority(ListenerPriority.NORMAL)
                        .types(
                                PacketType.Play.Client.AUTO_RECIPE,
                                PacketType.Play.Server.AUTO_RECIPE
                        )
        );
        registerListeners();
    }

    @Override
    public void unregister() {
        // The interface default runs first, then the base class drops the listeners.
        ManagedListener.super.unregister();
        unregisterListeners();
    }

    @Override
    public Object keyToInternalRecipe(NamespacedKey namespacedKey) {
        // Gives null when no recipe has that key.
        return MinecraftServer.getServer().getRecipeManager().byKey(CraftNamespacedKey.toMinecraft(namespacedKey)).orElse(null);
    }

    @Override
    public Object namespacedKeyToResourceLocation(NamespacedKey namespacedKey) {
        // parse reads the key's "namespace:key" text.
        return ResourceLocation.parse(namespacedKey.toString());
    }

    /**
     * The raw list goes to awardRecipes unchecked, so it must hold the server's recipe holders.
     */
    @Override
    public void discoverRecipes(Player p, List toDiscover) {
        ((CraftPlayer) p).getHandle().awardRecipes(toDiscover);
    }

    @Override
    public void moveLastAddedRecipeToTopOfMap() {
        RecipeManager recipeManager = MinecraftServer.getServer().getRecipeManager();
        // Reduces to the last crafting recipe in the current order. When there are no crafting
        // recipes the result is empty and nothing changes.
        Optional<RecipeHolder<?>> optionalLastRecipeHolder = recipeManager.byType.get(RecipeType.CRAFTING).stream().reduce((e1, e2) -> e2);
        Multimap<RecipeType<?>, RecipeHolder<?>> recipes;
        if (optionalLastRecipeHolder.isPresent()) {
            RecipeHolder<?> lastRecipe = optionalLastRecipeHolder.get();
            // Works on a LinkedHashMultimap copy, whose values per key form an insertion-ordered
            // set, then swaps that copy into byType. The put adds nothing, since the copy already
            // holds the recipe.
            recipes = LinkedHashMultimap.create(recipeManager.byType);
            recipes.put(RecipeType.CRAFTING, lastRecipe);

            // The recipe now appears twice in this list, first and last, and replaceValues keeps
            // only its first occurrence; for example, [a, b, c] becomes [c, a, b].
            LinkedList<RecipeHolder<?>> craftingRecipes = new LinkedList<>(recipes.get(RecipeType.CRAFTING));
            craftingRecipes.addFirst(lastRecipe);
            recipes.replaceValues(RecipeType.CRAFTING, craftingRecipes);
            recipeManager.byType = recipes;
        }
    }

    @Override
    public void deleteAllFakeRecipes() {
        List<ResourceLocation> toRemove = new ArrayList<>();
        RecipeManager recipeManager = MinecraftServer.getServer().getRecipeManager();
        for (RecipeHolder<?> recipeHolder : recipeManager.byType.values()) {
            if (recipeHolder.id().getNamespace().startsWith(RecipeHandlerBase.FAKE_RECIPE_NAMESPACE_PREFIX)) {
                // Do not remove directly to avoid concurrent modification
                toRemove.add(recipeHolder.id());
            }
        }
        for (ResourceLocation recipeId : toRemove) {
            recipeManager.removeRecipe(recipeId);
        }
    }

    /**
     * Resolved once when the class loads. resourceLocationField is found lazily on first use, from
     * the runtime class of the furnace's cached check.
     */
    static Field cachedCheckField = ReflectionUtil.findFieldOfType(AbstractFurnaceBlockEntity.class, RecipeManager.CachedCheck.class);
    static Field resourceLocationField;

    @Override
    public void removeLastRecipeFromMemory(Furnace furnace) {
        AbstractFurnaceBlockEntity furnaceEntity = (AbstractFurnaceBlockEntity) ((CraftFurnace) furnace).getTileEntity();
        RecipeManager.CachedCheck<?, ?> recipeCachedCheck = (RecipeManager.CachedCheck<?, ?>) ReflectionUtil.getFieldValue(cachedCheckField, furnaceEntity);
        if (resourceLocationField == null) resourceLocationField = ReflectionUtil.findFieldOfType(recipeCachedCheck.getClass(), ResourceLocation.class);
        assert resourceLocationField != null;
        // Nulling the cached id leaves the furnace's check with no remembered recipe, so its next
        // lookup starts fresh.
        ReflectionUtil.setField(resourceLocationField, recipeCachedCheck, null);
    }

}
