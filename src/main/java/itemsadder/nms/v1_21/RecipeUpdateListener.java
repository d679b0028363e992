/*
 * Rewrites each outgoing full recipe list before it reaches a client, dropping fake-namespace
 * recipes. When Config.cleanRecipeNbt is on, shaped and shapeless recipes are replaced by copies
 * whose ingredient items lack lore, attribute modifiers and custom data. Cleaned copies are stored
 * by id in the owner's cachedCleanedNbt, so each recipe is copied once and later packets reuse the
 * copy.
 */
package itemsadder.nms.v1_21;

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

class RecipeUpdateListener extends PacketAdapter {

    private final RecipeHandler owner;

    RecipeUpdateListener(RecipeHandler owner, Plugin plugin, ListenerPriority listenerPriority, PacketType... types) {
        super(plugin, listenerPriority, types);
        this.owner = owner;
    }

    @Override
    public void onPacketSending(PacketEvent packetEvent) {
        PacketContainer packet = packetEvent.getPacket();
        long start = TimeUtil.nanoTime();
        ClientboundUpdateRecipesPacket recipesPacket = (ClientboundUpdateRecipesPacket) packet.getHandle();
        List<RecipeHolder<?>> clearedRecipes = new ArrayList<>();
        AtomicInteger itemsCleaned = new AtomicInteger();
        for (RecipeHolder<?> recipeHolder : recipesPacket.getRecipes()) {
            // Fake recipes never reach the client, whether cleaning is on or off.
            if (recipeHolder.id().getNamespace().startsWith(RecipeHandlerBase.FAKE_RECIPE_NAMESPACE_PREFIX)) continue;
            if (Config.cleanRecipeNbt) {
                // A cache hit skips stripping, so itemsCleaned counts only items cleaned while
                // handling this packet.
                if (owner.cachedCleanedNbt.containsKey(recipeHolder.id())) {
                    clearedRecipes.add(owner.cachedCleanedNbt.get(recipeHolder.id()));
                    continue;
                }
                RecipeHolder<?> clearedRecipe = stripRecipeNbt(recipeHolder, itemsCleaned);
                clearedRecipes.add(clearedRecipe);
                // Every result is cached, including recipes returned unchanged because they are
                // neither shaped nor shapeless.
                owner.cachedCleanedNbt.put(clearedRecipe.id(), clearedRecipe);
            } else {
                clearedRecipes.add(recipeHolder);
            }
        }
        // Field 0 of the packet is the recipe list, and the rebuilt list replaces it whole.
        packet.getModifier().write(0, clearedRecipes);
        if (Config.debugRecipes) {
            ErrorLog.debug("Cleaned " + clearedRecipes.size() + " recipes.");
            ErrorLog.debug("Cleaned " + itemsCleaned.get() + " NBT.");
            ErrorLog.debug("Time " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + " ms.");
        }
    }

    private RecipeHolder<?> stripRecipeNbt(RecipeHolder<?> recipeHolder, AtomicInteger itemsCleaned) {
        // Other recipe kinds are returned as they are.
        if (!(recipeHolder.value() instanceof ShapelessRecipe) && !(recipeHolder.value() instanceof ShapedRecipe)) return recipeHolder;
        // Encoding and then decoding through a registry-aware buffer yields a deep copy, so
        // removing components below never touches the recipe the server uses.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(new FriendlyByteBuf(Unpooled.buffer()), MinecraftServer.getServer().registryAccess());
        recipeHolder.value().getSerializer();
        Recipe<?> copiedRecipe = null;
        if (recipeHolder.value() instanceof ShapelessRecipe) {
            ShapelessRecipe.STREAM_CODEC.encode(buf, (ShapelessRecipe) recipeHolder.value());
            copiedRecipe = ShapelessRecipe.STREAM_CODEC.decode(buf);
        } else if (recipeHolder.value() instanceof ShapedRecipe) {
            ShapedRecipe.STREAM_CODEC.encode(buf, (ShapedRecipe) recipeHolder.value());
            copiedRecipe = ShapedRecipe.STREAM_CODEC.decode(buf);
        } else throw new RuntimeException("How the fuck?");
        List<Ingredient> ingredients = copiedRecipe.getIngredients();
        for (Ingredient ingredient : ingredients) {
            for (ItemStack item : ingredient.getItems()) {
                item.remove(DataComponents.LORE);
                item.remove(DataComponents.ATTRIBUTE_MODIFIERS);
                item.remove(DataComponents.CUSTOM_DATA);
                // Counts each ingredient item visited, whether or not it had any of the three
                // components.
                itemsCleaned.incrementAndGet();
            }
        }
        return new RecipeHolder<>(recipeHolder.id(), copiedRecipe);
    }

}
