// Stand-in for the Bukkit API's Damageable item meta.
package org.bukkit.inventory.meta;

public interface Damageable extends ItemMeta {
    boolean hasDamage();

    int getDamage();

    void setDamage(int damage);

    boolean hasMaxDamage();

    int getMaxDamage();

    void setMaxDamage(Integer maxDamage);
}
