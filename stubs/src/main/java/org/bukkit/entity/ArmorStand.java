// Stand-in for the Bukkit API's ArmorStand (Paper's setCanTick included).
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

public interface ArmorStand extends LivingEntity {
    void setCanTick(boolean tick);

    ItemStack getHelmet();

    void setHelmet(ItemStack item);

    void setVisible(boolean visible);

    void setGravity(boolean gravity);

    void setSmall(boolean small);

    void setCollidable(boolean collidable);

    void setAI(boolean ai);

    void setBasePlate(boolean basePlate);

    void setCanPickupItems(boolean pickup);

    void setRemoveWhenFarAway(boolean remove);

    void setInvulnerable(boolean invulnerable);

    void setSilent(boolean silent);

    void setBodyPose(EulerAngle pose);
}
