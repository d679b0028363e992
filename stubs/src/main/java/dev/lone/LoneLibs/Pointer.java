// Stand-in for the maker's LoneLibs Pointer: a value a lambda can set for its caller.
package dev.lone.LoneLibs;

public class Pointer<T> {
    public T v;

    public Pointer(T v) {
        this.v = v;
    }

    public static <T> Pointer<T> point(T v) {
        return new Pointer<>(v);
    }
}
