// Stand-in for the Bukkit API's ArmorStand (Paper's setCanTick included).
package org.bukkit.entity;

public interface ArmorStand extends LivingEntity {
    void setCanTick(boolean tick);
}
