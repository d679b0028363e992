/*
 * Config element for the mob_animation key, holding no data beyond its owning item.
 */
package app.api;

public class MobAnimationItem extends ConfigElement {
    public static final String MOB_ANIMATION_KEY = "mob_animation";
    
    public MobAnimationItem(CustomItemBehavior nativeItem) {
        super(nativeItem);
    }
}
