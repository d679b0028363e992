/*
 * Config element for the hat key, holding nothing beyond its owning item.
 */
package app.api;

public class HatItem extends ConfigElement {
    public static final String HAT_KEY = "hat";
    
    public HatItem(CustomItemBehavior nativeItem) {
        super(nativeItem);
    }
}
