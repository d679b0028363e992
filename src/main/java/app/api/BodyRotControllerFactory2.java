package app.api;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class BodyRotControllerFactory2 {

    /**
     * The constructor is looked up once and then cached for every later create call.
     */
    static Constructor<AngleUtil> constructor;

    public static AngleUtil create(float oldAngle) {
        if (constructor == null) {
            constructor = ImplementationLoader.findConstructor(AngleUtil.class, false, new Class[] { Float.TYPE });
            // A failed lookup throws an exception. A failed construction below is logged and
            // returns null instead, so callers must handle null.
            if (constructor == null) {
                throw new RuntimeException("Failed to get constructor for the body controller.");
            }
        }
        try {
            return constructor.newInstance(oldAngle);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException ex) {
            ErrorLog.error("Error finding constructor for IBodyRotController", ex);
            return null;
        }
    }
}
