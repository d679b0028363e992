// Stand-in for the server's MenuType: a kind of window.
package net.minecraft.world.inventory;

public record MenuType<T extends AbstractContainerMenu>(String name) {
    public static final MenuType<AbstractContainerMenu> GENERIC_9x3 = new MenuType<>("generic_9x3");
    public static final MenuType<AbstractContainerMenu> MERCHANT = new MenuType<>("merchant");
}
