// Stand-in for the server's Player: a player entity, and the players' attribute defaults. The 1.20.6 obfuscated name sits beside its
// Mojang twin and does the same.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Far fewer attributes than the server's player defaults.
        return new AttributeSupplier.Builder().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.ATTACK_SPEED);
    }

    /** 1.20.6: createAttributes. */
    public static AttributeSupplier.Builder fQ() {
        return createAttributes();
    }
}
