// Stand-in for CraftBukkit 1.20.6's relocated CraftMerchant: the unversioned CraftMerchant implements it.
package org.bukkit.craftbukkit.v1_20_R4.inventory;

public interface CraftMerchant extends org.bukkit.inventory.Merchant {
    net.minecraft.world.item.trading.Merchant getMerchant();
}
