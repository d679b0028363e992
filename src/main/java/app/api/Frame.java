package app.api;

import org.apache.commons.math3.geometry.euclidean.threed.Rotation;
import org.apache.commons.math3.geometry.euclidean.threed.RotationConvention;
import org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;

/**
 * One bone in one frame of an animation: which of its models shows, whether it is hidden, where
 * it stands and how it is turned.
 */
public class Frame {
    public final int modelIndex;
    public final State state;
    public final PoseAlignment position;
    public final Rotation rotation;
    public final Offset3D rotationOffset;

    public Frame(int modelIndex, boolean hidden, Offset3D position, Offset3D rotation) {
        this.modelIndex = modelIndex;
        this.state = hidden ? State.HIDDEN : State.SHOWN;
        // The pose takes both the position offset and the raw rotation angles.
        this.position = new PoseAlignment(position, rotation);
        // The angles are in degrees and are turned to radians, then applied in Y, X, Z order with
        // the vector-operator convention. For example, y = 90 gives a quarter turn of π/2 about Y.
        this.rotation = new Rotation(RotationOrder.YXZ, RotationConvention.VECTOR_OPERATOR,
                Math.toRadians(rotation.y), Math.toRadians(rotation.x), Math.toRadians(rotation.z));
        // This keeps the angles in degrees as given, while rotation holds them in radians.
        this.rotationOffset = rotation;
    }

    public enum State {
        SHOWN, HIDDEN;

        public boolean isHidden() {
            return this == HIDDEN;
        }
    }
}
