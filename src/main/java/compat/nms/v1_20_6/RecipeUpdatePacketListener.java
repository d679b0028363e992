/*
 * Rewrites each outgoing recipe-update packet before it reaches the client. Recipes with the fake
 * namespace prefix are dropped. When Config.cleanRecipeNbt is on, shaped and shapeless recipes are
 * swapped for copies whose ingredient items lack lore, attribute modifiers and custom data.
 * Cleaned copies are stored in the owner's cache by recipe id, so each recipe is cleaned once and
 * later packets reuse the result. Counts and elapsed time are logged when recipe debugging is
 * enabled.
 */
package compat.nms.v1_20_6;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import app.api.Config;
import app.api.ErrorLog;
import app.api.RecipeHandlerBase;
import app.api.TimeUtil;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundUpdateRecipesPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;

import org.bukkit.plugin.Plugin;

class RecipeUpdatePacketListener extends PacketAdapter {

    /**
     * The owner holds cachedCleanedNbt, which is shared across all packets and players.
     */
    final RecipeFixes owner;

    RecipeUpdatePacketListener(RecipeFixes owner, Plugin plugin, ListenerPriority listenerPriority, PacketType... types) {
        super(plugin, listenerPriority, types);
        this.owner = owner;
    }

    public void onPacketSending(PacketEvent event) {
        PacketContainer container = event.getPacket();
        long startTime = TimeUtil.nanoTime();

        ClientboundUpdateRecipesPacket packetHandle = (ClientboundUpdateRecipesPacket) container.getHandle();
        List<RecipeHolder<?>> cleanedRecipes = new ArrayList<>();
        // A mutable counter that stripRecipeNbt increments for each ingredient item stack it
        // visits.
        AtomicInteger cleanedNbts = new AtomicInteger();

        List<RecipeHolder<?>> packetRecipes = packetHandle.getRecipes();
        for (RecipeHolder<?> recipe : packetRecipes) {
            // Fake recipes are left out of the packet entirely, whatever the cleaning setting.
            if(recipe.id().getNamespace().startsWith(RecipeHandlerBase.FAKE_RECIPE_NAMESPACE_PREFIX)) continue;
            if (Config.cleanRecipeNbt) {
                // A cached entry is reused as is; nothing here invalidates it, so a recipe changed
                // under the same id keeps its first cleaned form.
                if (owner.cachedCleanedNbt.containsKey(recipe.id())) {
                    cleanedRecipes.add(owner.cachedCleanedNbt.get(recipe.id()));
                } else {
                    RecipeHolder<?> cleanedRecipe = stripRecipeNbt(recipe, cleanedNbts);
                    cleanedRecipes.add(cleanedRecipe);
                    // The cleaned holder keeps the original id, so this key matches the lookup
                    // above.
                    owner.cachedCleanedNbt.put(cleanedRecipe.id(), cleanedRecipe);
                }
            } else {
                cleanedRecipes.add(recipe);
            }
        }
        // Field 0 holds the recipe list, which is replaced by the filtered and possibly cleaned
        // list.
        container.getModifier().write(0, cleanedRecipes);
        if (Config.debugRecipes) {
            ErrorLog.debug("Cleaned " + cleanedRecipes.size() + " recipes.");
            ErrorLog.debug("Cleaned " + cleanedNbts.get() + " NBT.");
            // Elapsed nanoseconds are truncated to whole milliseconds, so runs under 1 ms log as
            // 0.
            ErrorLog.debug("Time " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime) + " ms.");
        }

    }

    /**
     * Only shaped and shapeless recipes are rebuilt; any other recipe type comes back unchanged.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private RecipeHolder<?> stripRecipeNbt(RecipeHolder<?> recipeHolder, AtomicInteger cleanedNbts) {
        if (recipeHolder.value() instanceof ShapelessRecipe || recipeHolder.value() instanceof ShapedRecipe) {
            Recipe<?> recipe;
            // Encoding and then decoding through the stream codec produces new recipe objects.
            // Components can then be removed from ingredient items without touching the server's
            // registered recipe. The buffer carries the server's registry access so item stacks
            // can be encoded.
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(new FriendlyByteBuf(Unpooled.buffer()), MinecraftServer.getServer().registryAccess());
            recipeHolder.value().ao_();
            if (recipeHolder.value() instanceof ShapelessRecipe) {
                ShapelessRecipe.STREAM_CODEC.encode(buf, (ShapelessRecipe) recipeHolder.value());
                recipe = ShapelessRecipe.STREAM_CODEC.decode(buf);
            } else if (recipeHolder.value() instanceof ShapedRecipe) {
                ShapedRecipe.STREAM_CODEC.encode(buf, (ShapedRecipe) recipeHolder.value());
                recipe = ShapedRecipe.STREAM_CODEC.decode(buf);
            } else throw new RuntimeException("How the fuck?");

            // The counter counts visited stacks, whether or not they carried these components. For
            // example, 3 ingredients with 2 alternative items each add 6.
            for (Ingredient ingredient : recipe.getIngredients()) {
                for (ItemStack item : ingredient.getItems()) {
                    item.remove(DataComponents.LORE);
                    item.remove(DataComponents.ATTRIBUTE_MODIFIERS);
                    item.remove(DataComponents.CUSTOM_DATA);
                    cleanedNbts.incrementAndGet();
                }
            }
            // The rebuilt recipe is wrapped under the original id, so clients keep matching it by
            // that id.
            return new RecipeHolder<>(recipeHolder.id(), recipe);
        }
        return recipeHolder;
    }

}
