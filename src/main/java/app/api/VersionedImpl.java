package app.api;

import lonelibs.dev.lone.fastnbt.nms.Version;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the implementation of the given types for one server version; ImplementationLoader picks
 * it when that version runs.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface VersionedImpl {
    /**
     * The interfaces this class implements. RUNTIME retention keeps both values readable by
     * reflection.
     */
    Class<?>[] type();

    Version version();
}
