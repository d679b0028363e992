package app.api;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * A look drawn for each player apart over a placed item, by its handler's renderer.
 */
public class TextureBundle extends ConfigElement {
    public static final String TEXTURE_BUNDLE_KEY = "texture_bundle";
    public final Handler handler;

    public TextureBundle(CustomItemBehavior item, Handler handler) {
        super(item);
        this.handler = handler;
    }

    public static class Handler {
        public final Renderer renderer;

        public Handler(Renderer renderer) {
            this.renderer = renderer;
        }
    }

    /**
     * Whatever a renderer draws is per player, so it is hidden per player and location.
     */
    public interface Renderer {
        void hide(Player player, Location location);
    }
}
