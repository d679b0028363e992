// Stand-in for MythicMobs' IItemDrop: a drop that gives an item stack, or null for none.
package io.lumine.mythic.api.drops;

import io.lumine.mythic.api.adapters.AbstractItemStack;

public interface IItemDrop extends IDrop {
    AbstractItemStack getDrop(DropMetadata data, double amount);
}
