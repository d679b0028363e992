/*
 * Picks, for a requested type, the class whose @VersionedImpl lists that type, from the one
 * package mapped to the running server version, and creates it or returns one of its constructors.
 * The class list is built once by listing that package in the plug-in's jar or class directory.
 * Classes are loaded without initialization and are searched in the order they were listed.
 */
package app.api;

import lonelibs.dev.lone.fastnbt.nms.Version;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds the @VersionedImpl class of a type for the running server version. Only the package of
 * that version is scanned, so other versions' classes are never loaded.
 */
public final class ImplementationLoader {
    /**
     * A version missing from this map gets an empty class list, so load returns null and
     * findConstructor throws or returns null.
     */
    private static final Map<Version, String> PACKAGES = Map.of(
            Version.v1_21_1, "adapter.nms.v1_21_1",
            Version.v1_21, "itemsadder.nms.v1_21",
            Version.v1_20_6, "compat.nms.v1_20_6"
    );
    /**
     * Filled once by versionClasses and never reset; later calls reuse it.
     */
    private static List<Class<?>> versionClasses;

    private ImplementationLoader() {}

    /**
     * A new instance of the implementation, or null when the running version has none.
     */
    public static <T> T load(Class<T> type) {
        // Fixed to optional false, so a failed instantiation is logged before null is returned.
        return instantiate(type, false);
    }

    /**
     * As load; when optional is false, a failure to instantiate is logged.
     */
    public static <T> T instantiate(Class<T> type, boolean optional) {
        Class<? extends T> impl = find(type);
        if (impl == null) return null;
        try {
            // Needs a no-argument constructor; a missing or inaccessible one is a
            // ReflectiveOperationException and gives null.
            return impl.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            if (!optional) ErrorLog.error("Failed to create " + impl.getName(), e);
            return null;
        }
    }

    /**
     * The constructor of the implementation with the given parameters. Null when optional and
     * nothing matches; otherwise a missing one throws.
     */
    @SuppressWarnings("unchecked")
    public static <T> Constructor<T> findConstructor(Class<T> type, boolean optional, Class<?>... parameterTypes) {
        Class<? extends T> impl = find(type);
        try {
            // No implementation is handled like a missing constructor, so optional covers both
            // cases.
            if (impl == null) throw new NoSuchMethodException("No " + type.getName() + " for " + Version.get());
            return (Constructor<T>) impl.getDeclaredConstructor(parameterTypes);
        } catch (NoSuchMethodException e) {
            if (optional) return null;
            throw new IllegalStateException(e);
        }
    }

    private static <T> Class<? extends T> find(Class<T> type) {
        for (Class<?> candidate : versionClasses()) {
            VersionedImpl impl = candidate.getAnnotation(VersionedImpl.class);
            if (impl == null) continue;
            // Exact class identity: an implementation listing only a subtype or supertype of the
            // requested type does not match.
            for (Class<?> implemented : impl.type()) {
                if (implemented == type) return candidate.asSubclass(type);
            }
        }
        return null;
    }

    private static synchronized List<Class<?>> versionClasses() {
        if (versionClasses != null) return versionClasses;
        versionClasses = new ArrayList<>();
        String pkg = PACKAGES.get(Version.get());
        // An unmapped version caches the empty list, so later calls do not look again.
        if (pkg == null) return versionClasses;
        String path = pkg.replace('.', '/') + "/";
        ClassLoader loader = ImplementationLoader.class.getClassLoader();
        try {
            // A directory when running from compiled classes, otherwise the jar itself.
            File source = new File(ImplementationLoader.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            List<String> names = new ArrayList<>();
            if (source.isDirectory()) {
                File[] files = new File(source, path).listFiles();
                // File names are prefixed with the path so they look like jar entry names and pass
                // the same filter below.
                if (files != null) for (File file : files) names.add(path + file.getName());
            } else {
                try (JarFile jar = new JarFile(source)) {
                    for (JarEntry entry : jar.stream().toList()) names.add(entry.getName());
                }
            }
            for (String name : names) {
                // Only direct children of the package are kept: with path "adapter/nms/v1_21_1/",
                // "adapter/nms/v1_21_1/sub/X.class" is skipped because a slash follows the prefix.
                if (!name.startsWith(path) || !name.endsWith(".class") || name.indexOf('/', path.length()) >= 0) continue;
                // Removing ".class" (6 characters) and turning slashes into dots gives the class
                // name; initialize false keeps static initializers from running here.
                versionClasses.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            // Classes added before the failure stay in the cached list.
            ErrorLog.error("Failed to list the classes of " + pkg, e);
        }
        return versionClasses;
    }
}
