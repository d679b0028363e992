/*
 * Rewrites each outgoing full recipe sync packet before it is sent. Fake-namespaced recipes are
 * dropped. When Config.cleanRecipeNbt is on, shaped and shapeless recipes are sent as copies with
 * lore, attribute modifiers and custom data stripped from their ingredient items. Cleaned copies
 * are stored by id in the owner's cachedCleanedNbt, so each recipe is copied once and later
 * packets reuse it. The filtered list then replaces the packet's recipe list, with optional debug
 * logging of counts and time.
 */
package adapter.nms.v1_21_1;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import app.api.Config;
import app.api.RecipeHandlerBase;
import app.api.ErrorLog;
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

    final RecipeFilter owner;

    RecipeUpdatePacketListener(RecipeFilter owner, Plugin plugin, ListenerPriority listenerPriority, PacketType... types) {
        super(plugin, listenerPriority, types);
        this.owner = owner;
    }

    @Override
    public void onPacketSending(PacketEvent event) {

        final PacketContainer packet = event.getPacket();
        final long start = TimeUtil.nanoTime();

        final ClientboundUpdateRecipesPacket handle = (ClientboundUpdateRecipesPacket) packet.getHandle();
        final List<RecipeHolder<?>> cleaned = new ArrayList<>();
        final AtomicInteger cleanedNbt = new AtomicInteger();

        for(final RecipeHolder<?> recipe: handle.getRecipes()) {

            if(recipe.id().getNamespace().startsWith(RecipeHandlerBase.FAKE_RECIPE_NAMESPACE_PREFIX)) continue;

            RecipeHolder<?> recipeObjectToSend;

            if(Config.cleanRecipeNbt) {
                // A cache hit is reused as is and adds nothing to cleanedNbt, so the counter
                // reflects only the recipes cleaned for this packet.
                if(owner.cachedCleanedNbt.containsKey(recipe.id())) {
                    cleaned.add(owner.cachedCleanedNbt.get(recipe.id()));
                } else {
                    recipeObjectToSend = cleanRecipe(recipe,cleanedNbt);
                    cleaned.add(recipeObjectToSend);
                    // Entries are keyed by recipe id and are not replaced here, so later packets
                    // send this same copy for that id.
                    owner.cachedCleanedNbt.put(recipeObjectToSend.id(), recipeObjectToSend);
                }
            } else {
                recipeObjectToSend = recipe;
                cleaned.add(recipeObjectToSend);
            }

        }

        // Field 0 holds the recipe list, and it is replaced even when nothing was filtered out.
        packet.getModifier().write(0, cleaned);

        if(Config.debugRecipes) {
            // This count is the number of recipes sent, after fake ones were dropped.
            ErrorLog.debug("Cleaned " + cleaned.size() + " recipes.");
            ErrorLog.debug("Cleaned " + cleanedNbt.get() + " NBT.");
            ErrorLog.debug("Time " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + " ms.");
        }

    }

    private RecipeHolder<?> cleanRecipe(final RecipeHolder<?> recipe,final AtomicInteger cleanedNbt) {

        // Other recipe kinds are returned unchanged and uncounted, and the caller still caches
        // them.
        if(!(recipe.value() instanceof ShapelessRecipe) && !(recipe.value() instanceof ShapedRecipe)) return recipe;

        // The buffer carries the server's registry access, which the stream codecs need to write
        // and read item data.
        final RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(new FriendlyByteBuf(Unpooled.buffer()), MinecraftServer.getServer().registryAccess());
        recipe.value().getSerializer();

        Recipe<?> recipeObject = null;

        // Round-trip through the stream codec to get a copy whose ingredient stacks can be modified
        if(recipe.value() instanceof ShapelessRecipe) {
            ShapelessRecipe.STREAM_CODEC.encode(buffer,(ShapelessRecipe) recipe.value());
            recipeObject = ShapelessRecipe.STREAM_CODEC.decode(buffer);
        } else if(recipe.value() instanceof ShapedRecipe) {
            ShapedRecipe.STREAM_CODEC.encode(buffer,(ShapedRecipe) recipe.value());
            recipeObject = ShapedRecipe.STREAM_CODEC.decode(buffer);
        } else {
            throw new RuntimeException("How the fuck?");
        }


        // Every item stack of every ingredient is counted, whether or not it had any of the three
        // components. Example: two ingredients that accept three items each add 6.
        for (Ingredient ingredient : recipeObject.getIngredients()) {
            for(ItemStack itemStack: ingredient.getItems()) {
                itemStack.remove(DataComponents.LORE);
                itemStack.remove(DataComponents.ATTRIBUTE_MODIFIERS);
                itemStack.remove(DataComponents.CUSTOM_DATA);
                cleanedNbt.incrementAndGet();
            }
        }

        // The copy keeps the original id, so it can stand in for the original in both the packet
        // and the cache.
        return new RecipeHolder<>(recipe.id(), recipeObject);

    }

}
