package app.api;

/**
 * A player shown as a custom entity: the renderer draws the model's bones in its place.
 */
public class PlayerModel {
    public final PlayerHolder renderer;

    /**
     * Only this package creates models, and the renderer is fixed once a model is made.
     */
    PlayerModel(PlayerHolder renderer) {
        this.renderer = renderer;
    }
}
