/*
 * Config element for the liquid_bucket key that records the liquid type an item holds, plus static
 * checks for plain water.
 */
package app.api;

import org.bukkit.Material;
import org.bukkit.block.Block;

public class LiquidBucketItem extends ConfigElement {
    public static final String LIQUID_BUCKET_KEY = "liquid_bucket";
    LiquidType liquid;
    
    public LiquidBucketItem(CustomItemBehavior nativeItem, LiquidType liquid) {
        super(nativeItem);
        this.liquid = liquid;
    }
    
    public LiquidType getLiquid() {
        return this.liquid;
    }
    
    public static boolean isWaterBlock(Block block) {
        return LiquidBucketItem.isWaterMaterial(block.getType());
    }
    
    /**
     * Only the WATER material matches; a block of any other type gives false.
     */
    public static boolean isWaterMaterial(Material m) {
        return m == Material.WATER;
    }
}
