/*
 * Config element for the keep_on_death key, holding no data beyond its owning item.
 */
package app.api;

public class KeepOnDeathItem extends ConfigElement {
    public static final String KEEP_ON_DEATH_KEY = "keep_on_death";
    
    public KeepOnDeathItem(CustomItemBehavior nativeItem) {
        super(nativeItem);
    }
}
