// Stand-in for the server's Player: only the players' attribute defaults. The 1.20.6 obfuscated name sits beside its
// Mojang twin and does the same.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public abstract class Player {
    public static AttributeSupplier.Builder createAttributes() {
        return new AttributeSupplier.Builder().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.ATTACK_SPEED);
    }

    /** 1.20.6: createAttributes. */
    public static AttributeSupplier.Builder fQ() {
        return createAttributes();
    }
}
