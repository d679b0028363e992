// Stand-in for the server's HolderLookup: only the provider of registry look-ups, here the items by id.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import java.util.Optional;

public interface HolderLookup {
    interface Provider {
        /**
         * The server's Provider has no such method; it looks up whole registries.
         */
        Optional<Item> item(ResourceLocation id);
    }
}
