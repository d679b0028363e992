package app.api;

/**
 * Config element marked by the furniture_trade_machine key.
 */
public class FurnitureTradeMachine extends KeyedElement {
    public static final String TRADE_MACHINE_KEY = "furniture_trade_machine";
    
    public FurnitureTradeMachine(CustomItemBehavior nativeItem, String key) {
        super(nativeItem, key);
    }
}
