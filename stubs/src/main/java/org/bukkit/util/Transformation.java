// Stand-in for the Bukkit API's display Transformation: only the rotation this plug-in turns.
package org.bukkit.util;

import org.joml.Quaternionf;

public class Transformation {
    private final Quaternionf rightRotation;

    public Transformation(Quaternionf rightRotation) {
        this.rightRotation = rightRotation;
    }

    public Quaternionf getRightRotation() {
        return rightRotation;
    }
}
