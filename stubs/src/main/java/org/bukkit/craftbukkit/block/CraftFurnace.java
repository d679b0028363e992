// Stand-in for CraftBukkit's CraftFurnace: the state of a furnace, blast furnace or smoker, over its block entity,
// with its inventory.
package org.bukkit.craftbukkit.block;

import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Furnace;
import org.bukkit.craftbukkit.inventory.CraftInventoryFurnace;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.FurnaceInventory;

public class CraftFurnace extends CraftBlockState implements Furnace, org.bukkit.craftbukkit.v1_20_R4.block.CraftFurnace {
    private final AbstractFurnaceBlockEntity tileEntity;
    private final CraftInventoryFurnace inventory;

    public CraftFurnace(Block block) {
        super(block, block.getBlockData());
        Material type = block.getType();
        // Each state gets a new block entity here, where CraftBukkit uses the one the level holds
        // at the block.
        this.tileEntity = new AbstractFurnaceBlockEntity(type == Material.BLAST_FURNACE ? RecipeType.BLASTING
                : type == Material.SMOKER ? RecipeType.SMOKING : RecipeType.SMELTING);
        this.inventory = new CraftInventoryFurnace(InventoryType.valueOf(type.name()), this);
    }

    @Override
    public FurnaceInventory getInventory() {
        return inventory;
    }

    @Override
    public AbstractFurnaceBlockEntity getTileEntity() {
        return tileEntity;
    }
}
