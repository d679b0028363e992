// Stand-in for the server's TagParser: reads SNBT text ({key:value,...}) with Adventure's NBT reader.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.ByteBinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.DoubleBinaryTag;
import net.kyori.adventure.nbt.FloatBinaryTag;
import net.kyori.adventure.nbt.IntBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.LongBinaryTag;
import net.kyori.adventure.nbt.ShortBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;
import net.kyori.adventure.nbt.TagStringIO;

import java.io.IOException;

public final class TagParser {
    private TagParser() {}

    public static CompoundTag parseTag(String text) throws CommandSyntaxException {
        try {
            return (CompoundTag) toTag(TagStringIO.get().asCompound(text));
        } catch (IOException | IndexOutOfBoundsException e) {
            // Adventure's reader runs past the end of text that stops too soon.
            throw new CommandSyntaxException(String.valueOf(e.getMessage()));
        }
    }

    private static Tag toTag(BinaryTag tag) throws CommandSyntaxException {
        return switch (tag) {
            case CompoundBinaryTag compound -> {
                CompoundTag result = new CompoundTag();
                for (String key : compound.keySet()) result.put(key, toTag(compound.get(key)));
                yield result;
            }
            case ListBinaryTag list -> {
                ListTag result = new ListTag();
                for (BinaryTag element : list) result.add(toTag(element));
                yield result;
            }
            case StringBinaryTag string -> StringTag.valueOf(string.value());
            case ByteBinaryTag number -> NumericTag.valueOf(number.value());
            case ShortBinaryTag number -> NumericTag.valueOf(number.value());
            case IntBinaryTag number -> NumericTag.valueOf(number.value());
            case LongBinaryTag number -> NumericTag.valueOf(number.value());
            case FloatBinaryTag number -> NumericTag.valueOf(number.value());
            case DoubleBinaryTag number -> NumericTag.valueOf(number.value());
            // The server's parser reads byte, int and long arrays, but here any array tag ends in
            // this syntax error.
            default -> throw new CommandSyntaxException("Arrays are not read by this stand-in: " + tag);
        };
    }
}
