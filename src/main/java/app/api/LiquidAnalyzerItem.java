/*
 * Config element for the liquid_analyzer key, holding no data beyond its owning item.
 */
package app.api;

public class LiquidAnalyzerItem extends ConfigElement {
    public static final String LIQUID_ANALYZER_KEY = "liquid_analyzer";
    
    public LiquidAnalyzerItem(CustomItemBehavior nativeItem) {
        super(nativeItem);
    }
}
