// Stand-in for Citizens' SkinTrait: a player NPC's skin, by texture or by the name of the player it copies.
package net.citizensnpcs.trait;

import net.citizensnpcs.api.trait.Trait;

public class SkinTrait extends Trait {
    private String texture;
    private String skinName;

    public SkinTrait() {
        super("skintrait");
    }

    public String getTexture() {
        return texture;
    }

    public String getSkinName() {
        return skinName;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }
}
