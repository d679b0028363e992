package app.api;

/**
 * How a bone's rotation is put together: PRECISE combines the frame's rotation with the entity's,
 * SIMPLE adds the pitch to the pose and turns the whole bone by the yaw.
 */
public enum RotationMode {
    SIMPLE, PRECISE
}
