// Stand-in for the server's ItemParser: reads the item id at the start of an item argument, such as
// "minecraft:stone"; an id of no known item is a syntax error.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemParser {
    private static final String ID_CHARACTERS = "abcdefghijklmnopqrstuvwxyz0123456789_-./:";

    private final HolderLookup.Provider registries;

    public ItemParser(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    public Item parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && ID_CHARACTERS.indexOf(reader.peek()) >= 0) reader.skip();
        String id = reader.getString().substring(start, reader.getCursor());
        return registries.item(ResourceLocation.parse(id))
                .orElseThrow(() -> new CommandSyntaxException("Unknown item '" + id + "' at position " + start));
    }
}
