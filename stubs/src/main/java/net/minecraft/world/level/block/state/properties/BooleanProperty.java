// Stand-in for the server's BooleanProperty.
package net.minecraft.world.level.block.state.properties;

public class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) {
        super(name, false);
    }

    public static BooleanProperty create(String name) {
        return new BooleanProperty(name);
    }

    @Override
    public Boolean parse(String text) {
        // Any text but true, in any case, reads as false here; the server's property rejects it.
        return Boolean.parseBoolean(text);
    }
}
