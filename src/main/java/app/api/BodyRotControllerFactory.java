/*
 * Builds BodyRotController and AngleUtil instances by reflection. Each constructor is looked up
 * once through ImplementationLoader.findConstructor and cached in a static field that later calls
 * reuse. A failed lookup throws RuntimeException and leaves the field null, so the next call
 * retries. A failure inside newInstance is logged and yields null.
 */
package app.api;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class BodyRotControllerFactory {
    static Constructor<BodyRotController> constructor = null;
    public static BodyRotController createBodyRotController(double distanceLimit, float bodyRotationSpeed, float headRotationSpeed){
        if (constructor == null){
            // The parameter types double, float, float must match the argument order passed to
            // newInstance below.
            constructor = ImplementationLoader.findConstructor(BodyRotController.class, false, double.class, float.class, float.class);
            if (constructor == null) throw new RuntimeException("Failed to get constructor for the body controller.");
        }
        try {
            // InvocationTargetException wraps anything the implementation's constructor itself
            // throws, so callers get null rather than that exception.
            return constructor.newInstance(distanceLimit, bodyRotationSpeed, headRotationSpeed);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
            ErrorLog.error("Error finding constructor for IBodyRotController", e);
            return null;
        }
    }

    static Constructor<AngleUtil> bodyRotationConstructor;

    public static AngleUtil create(float oldAngle) {
        if (bodyRotationConstructor == null) {
            // Looks for a constructor taking a single float, which receives oldAngle.
            bodyRotationConstructor = ImplementationLoader.findConstructor(AngleUtil.class, false, float.class);
            if (bodyRotationConstructor == null) {
                throw new RuntimeException("Failed to get constructor for the body controller.");
            }
        }
        try {
            return bodyRotationConstructor.newInstance(oldAngle);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException ex) {
            ErrorLog.error("Error finding constructor for IBodyRotController", ex);
            return null;
        }
    }
}
